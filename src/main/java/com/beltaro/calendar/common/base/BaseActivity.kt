/*
 * Generic activity base that creates a view binding and makes its root the content view. It
 * optionally obtains a ViewModel, then runs four overridable hooks in a fixed order: view,
 * observers, data, clicks. Subclasses supply the binding and, if they want one, the ViewModel
 * class. The binding reference is dropped again in onDestroy.
 */
package com.beltaro.calendar.common.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.beltaro.calendar.common.ToastUtil

abstract class BaseActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {

    private var _binding: VB? = null
    /**
     * The getter throws before onCreate assigns _binding and after onDestroy clears it, so
     * subclasses may only touch binding inside that window.
     */
    val binding get() = _binding ?: throw IllegalStateException("View has not been bound / already destroyed")

    protected lateinit var viewModel: VM

    protected abstract fun getViewBinding(): VB

    protected open fun getViewModelClass(): Class<VM>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before setContentView, since its root is the view that gets
        // attached.
        _binding = getViewBinding()
        setContentView(binding.root)

        // 初始化 ViewModel
        val modelClass = getViewModelClass()
        // When getViewModelClass returns null, viewModel stays uninitialized and any read of it
        // throws UninitializedPropertyAccessException.
        if (modelClass != null) {
            // ViewModelProvider(this) scopes the instance to this activity, so the same ViewModel
            // is returned after a configuration change.
            viewModel = ViewModelProvider(this)[modelClass]
        }

        // 初始化视图
        initView()
        // 初始化数据观察
        initObserver()
        // 初始化数据
        initData()
        // 初始化点击事件
        initClick()
    }

    /**
     * Hooks run in the order of onCreate, so observers from initObserver are in place before
     * initData starts loading.
     */
    protected open fun initView() {}
    protected open fun initObserver() {}
    protected open fun initData() {}
    protected open fun initClick() {}

    protected open fun isStatusBarLightMode(): Boolean = false

    fun showToast(textRes: Int) {
        ToastUtil.showShort(textRes)
    }

    protected fun showToast(text: String) {
        ToastUtil.showShort(text)
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }
}

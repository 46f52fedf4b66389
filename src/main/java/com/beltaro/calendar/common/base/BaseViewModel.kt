/*
 * Base ViewModel that runs requests in viewModelScope and reports their progress through three
 * LiveData fields. loadingState moves to Loading, then to Success or Error. apiException keeps
 * business errors together with their code, while errorState keeps messages from every other
 * failure.
 */
package com.beltaro.calendar.common.base

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltaro.calendar.data.exception.ApiException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch

/**
 * ViewModel 基类
 */
open class BaseViewModel : ViewModel() {

    companion object {
        private const val TAG = "BaseViewModel"
    }

    /**
     * 加载状态
     */
    val loadingState = MutableLiveData<LoadingState>()

    /**
     * 错误信息
     */
    val errorState = MutableLiveData<String?>()

    /**
     * 业务异常（保留 code/msg）
     */
    val apiException = MutableLiveData<ApiException?>()

    /**
     * 通用请求方法
     * @param request 网络请求 lambda
     * @param onError 错误回调（可选）
     */
    protected fun launchRequest(
        request: suspend () -> Unit,
        onError: ((String) -> Unit)? = null
    ) {
        // viewModelScope runs on the main dispatcher, so the LiveData values can be set directly
        // with .value.
        viewModelScope.launch {
            try {
                loadingState.value = LoadingState.Loading
                request()
                loadingState.value = LoadingState.Success
            } catch (e: ApiException) {
                Log.e(TAG, "业务异常: code=${e.code}, msg=${e.msg}")
                apiException.value = e
                loadingState.value = LoadingState.Error
                // onError gets the exception message, or the numeric code as text when the message
                // is null.
                onError?.invoke(e.message ?: e.code.toString())
            } catch (e: CancellationException) {
                // The ViewModel was cleared: cancellation is no failure.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "请求失败", e)
                loadingState.value = LoadingState.Error
                // An exception without a message, such as a bare NullPointerException, yields the
                // prefix followed by its simple class name.
                val msg = e.message ?: "未知错误: ${e.javaClass.simpleName}"
                errorState.value = msg
                onError?.invoke(msg)
            }
        }
    }
}

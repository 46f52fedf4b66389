package com.beltaro.calendar.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import com.beltaro.calendar.databinding.DialogLoadingBinding

/**
 * 广告加载中弹窗（dialog_loading）：加载期间不可取消，由调用方 dismiss。
 */
class LoadingDialog(context: Context) : Dialog(context) {

    private val binding = DialogLoadingBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        // Neither back nor an outside tap closes it; the ad flow dismisses it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}

/*
 * Shows a consent dialog that cannot be cancelled, with two links to the agreement and privacy
 * screens, an exit button and a confirm button. The confirm listener is stored by
 * setOnPositiveClickListener and read only on click, so it can be set any time before the user
 * taps confirm.
 */
package com.sollavex.multimedia.image

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.sollavex.multimedia.image.databinding.DialogPrivacyBinding
import kotlin.system.exitProcess

class PrivacyDialog(context: Context) : Dialog(context) {
    private lateinit var binding: DialogPrivacyBinding
    private var onPositiveClickListener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogPrivacyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set width of the dialog
        window?.setLayout(
            context.resources.getDimensionPixelSize(R.dimen.dialog_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Back press and outside taps do not close it, so the user must confirm or exit.
        setCancelable(false)

        binding.textProtocal.setOnClickListener {
            val intent = Intent(context, UserAgreementActivity::class.java)
            context.startActivity(intent)
        }

        binding.textPrivacy.setOnClickListener {
            val intent = Intent(context, PrivacyActivity::class.java)
            context.startActivity(intent)
        }

        binding.buttonExit.setOnClickListener {
            // Ends the whole process with status 0, not just this screen.
            exitProcess(0)
        }

        binding.buttonConfirm.setOnClickListener {
            // The listener runs before dismiss; if none was set, the dialog just closes.
            onPositiveClickListener?.onClick(it)
            dismiss()
        }
    }

    fun setOnPositiveClickListener(onClickListener: View.OnClickListener) {
        onPositiveClickListener = onClickListener
    }
}

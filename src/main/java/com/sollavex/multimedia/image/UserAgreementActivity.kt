package com.sollavex.multimedia.image

import android.os.Bundle
import android.view.MenuItem

import com.sollavex.multimedia.image.databinding.ActivityUserAgreementBinding

/**
 * The user agreement's text under a toolbar; up goes back.
 */
class UserAgreementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityUserAgreementBinding.inflate(layoutInflater).root)
        supportActionBar?.setTitle(R.string.menu_user_agreement)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

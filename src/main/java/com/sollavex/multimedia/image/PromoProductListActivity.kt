package com.sollavex.multimedia.image

import android.os.Bundle
import android.view.MenuItem

import com.sollavex.multimedia.image.databinding.ActivityTaotaoProductBinding
import com.sollavex.multimedia.image.fragments.PromoProductFragment

/**
 * The product list (PromoProductFragment) under a toolbar.
 */
class PromoProductListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityTaotaoProductBinding.inflate(layoutInflater).root)
        supportActionBar?.setTitle(R.string.menu_app_backup_link)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, PromoProductFragment())
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

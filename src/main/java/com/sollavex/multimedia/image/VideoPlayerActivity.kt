package com.sollavex.multimedia.image

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import com.sollavex.multimedia.image.databinding.ActivityVideoPlayerBinding

/**
 * Plays the video of the intent's data (a file Uri) under a toolbar titled with its file name;
 * the controller below it pauses and resumes.
 */
class VideoPlayerActivity : BaseActivity() {
    private lateinit var binding: ActivityVideoPlayerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val uri = intent.data ?: return finish()
        supportActionBar?.title = uri.lastPathSegment
        binding.videoView.setMediaController(binding.mediaController)
        binding.videoView.setOnPreparedListener {
            binding.loading.visibility = View.GONE
            binding.videoView.start()
            binding.mediaController.update()
        }
        binding.videoView.setOnCompletionListener { binding.mediaController.update() }
        binding.videoView.setOnErrorListener { _, _, _ ->
            binding.loading.visibility = View.GONE
            false
        }
        binding.videoView.setVideoURI(uri)
    }

    override fun onPause() {
        super.onPause()
        binding.videoView.pause()
        binding.mediaController.update()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}

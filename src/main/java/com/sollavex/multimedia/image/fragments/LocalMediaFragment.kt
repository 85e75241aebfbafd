/*
 * Shows a two-tab pager with an album page and a video page, and passes a refresh request to both
 * pages. onCreateView inflates the layout, gives the pager an inner adapter built on the child
 * fragment manager, and binds the tabs to the pager. The adapter keeps each page fragment in a
 * field, which either getItem or instantiateItem fills, and displayAlbums reads those fields
 * through getItem. displayAlbums does nothing until onCreateView has set the adapter.
 */
package com.sollavex.multimedia.image.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.sollavex.multimedia.image.R

class LocalMediaFragment : Fragment() {

    private var adapter: FragmentsAdapter? = null

    var layoutHeaderTab: TabLayout? = null
    var viewpagerMedia: ViewPager? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null parent, the root layout params from the XML are not applied against
        // container.
        val view = inflater.inflate(R.layout.fragment_local_media_layout, null)

        layoutHeaderTab = view.findViewById(R.id.layout_header_tab)
        viewpagerMedia = view.findViewById(R.id.viewpager_media)
        adapter = FragmentsAdapter(childFragmentManager)
        viewpagerMedia?.adapter = adapter

        // The tab titles come from the adapter's getPageTitle, so the tabs follow the page order 0
        // and 1.
        layoutHeaderTab?.setupWithViewPager(viewpagerMedia)

        return view
    }

    fun displayAlbums() {
        adapter?.apply {
            // A failed cast or an exception from the album page is caught here, and it also skips
            // the video refresh on the next line.
            try {
                (getItem(0) as AlbumFragment).displayAlbums()
                (getItem(1) as VideoFragment).displayAlbums()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    private inner class FragmentsAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private var albumFragment: AlbumFragment? = null
        private var videoFragment: VideoFragment? = null

        // Page fragments are created on first request and reused afterwards
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    if (albumFragment == null) {
                        albumFragment = AlbumFragment()
                    }
                    albumFragment!!
                }

                1 -> {
                    if (videoFragment == null) {
                        videoFragment = VideoFragment()
                    }
                    videoFragment!!
                }
                else -> throw IllegalStateException("Unexpected position $position")
            }
        }

        // A recreated pager hands back its restored pages without getItem, so they are kept here
        // for displayAlbums as well.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The superclass reuses a fragment the manager already holds for this position and
            // calls getItem only if none exists.
            val fragment = super.instantiateItem(container, position)
            when (position) {
                0 -> albumFragment = fragment as AlbumFragment
                1 -> videoFragment = fragment as VideoFragment
            }
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return getString(R.string.tab_photo)
                1 -> return getString(R.string.tab_video)
            }
            // Positions outside 0 and 1 get no title.
            return null
        }

        override fun getCount(): Int {
            // Must match the two positions that getItem handles, because any other position throws
            // there.
            return 2
        }
    }

}

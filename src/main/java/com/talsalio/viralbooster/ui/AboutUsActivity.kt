/*
 * Shows an about screen: onCreate inflates the layout, sets up the toolbar, writes the version
 * label and registers the activity as click listener on several link views. Taps on those views
 * arrive in onClick, which maps the view id to a web address and opens it in an outside viewer.
 * Link views are fetched through findCachedView, which keeps a lazily created id-to-view map for
 * the activity's lifetime.
 */
package com.talsalio.viralbooster.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.talsalio.viralbooster.R
import com.talsalio.viralbooster.ResourceIds
import java.util.HashMap

/**
 * One listener serves every link view, so onClick must branch on the view id.
 */
class AboutUsActivity : AppCompatActivity() , View.OnClickListener{

    private fun bindWebsiteLinks(){
        (findCachedView(ResourceIds.Id.support_lib_website) as AppCompatTextView).setOnClickListener(this)
        (findCachedView(ResourceIds.Id.glide_website) as AppCompatTextView).setOnClickListener(this)
        (findCachedView(ResourceIds.Id.retrofit_website) as AppCompatTextView).setOnClickListener(this)
        (findCachedView(ResourceIds.Id.firebase_website) as AppCompatTextView).setOnClickListener(this)
        (findCachedView(ResourceIds.Id.youtube_website) as AppCompatTextView).setOnClickListener(this)
    }

    private fun showVersionName(){
        val versionNameView = findViewById<View>(R.id.app_version_name) as TextView
        // Joins the character and the string with one space, giving for example "V 1.37".
        versionNameView.text = String.format("%s %s",'V',"1.37")
    }

    private fun setupToolbar(){
        val aboutToolbar =  findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(aboutToolbar)
        val actionBar = supportActionBar
        // supportActionBar is nullable, so the up arrow and title are set only when an action bar
        // exists.
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.title = getString(R.string.about)
        }
        aboutToolbar.setTitleTextColor(ContextCompat.getColor(this,android.R.color.white))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home){
            // The up arrow acts like back, and the event still goes on to super, whose result is
            // returned.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private var viewCache : HashMap<Int,View?>? = null

    // Looks up a view once and remembers it for later calls with the same id.
    fun findCachedView(viewId : Int): View? {
        var viewCache = viewCache
        if (viewCache == null) {
            viewCache = HashMap()
            this.viewCache = viewCache
        }
        var viewById = viewCache.get(viewId)
        // A failed lookup is stored as null, which reads back as a miss, so that id is searched
        // again on the next call.
        if(viewById == null) {
            viewById = findViewById<View>(viewId)
            viewCache.put(viewId,viewById)
        }
        return viewById
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aboutus)
        setupToolbar()
        showVersionName()
        bindWebsiteLinks()
    }

    fun onTranslatorClicked(view: View){
        // Only one id opens a profile, and any other view passed in does nothing.
        when(view.id){
            R.id.tv_urdu_aasif -> {
                val translatorUri = Uri.parse("http://profiles.example/translator/")
                val intent = Intent(Intent.ACTION_VIEW, translatorUri)
                startActivity(intent)
            }
        }

    }

    override fun onClick(view: View) {
        // Unknown ids fall back to a default site instead of failing.
        val websiteUri = when(view.id){
            R.id.support_lib_website   -> "https://developer.android.com"
            R.id.glide_website         -> "https://github.com/bumptech/glide"
            R.id.retrofit_website      -> "http://square.github.io/retrofit/"
            R.id.firebase_website      -> "http://firebase.google.com/"
            R.id.youtube_website       -> "https://developers.google.com/youtube/android/player/"
            else                       -> "http://www.example.com"
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(websiteUri)
        // Skips the launch when no app can handle the view intent, which would otherwise throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }
}

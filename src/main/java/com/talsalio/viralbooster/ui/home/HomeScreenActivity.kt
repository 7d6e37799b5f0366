/*
 * Runs the home screen: it sends its tiles and menu items to other screens, shows the signed-in
 * user's counters from the view model's user LiveData, and drives banner and interstitial ads.
 * onCreate inflates the layout, wires the click listeners (which also start ad setup and schedule
 * the first interstitial load six seconds later), then observes the user. Each non-null user
 * update goes to the view model's invite-bonus check, whose callback reads the launching intent's
 * dynamic link and grants bonuses through the same view model. The view model's isVisible flag,
 * set in onResume and cleared in onPause, gates the delayed interstitial load and every
 * interstitial display.
 */
package com.talsalio.viralbooster.ui.home

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.talsalio.viralbooster.R
import com.talsalio.viralbooster.models.ViralUser
import com.talsalio.viralbooster.ui.AboutUsActivity
import com.talsalio.viralbooster.ui.EarnTaskActivity
import com.talsalio.viralbooster.ui.FaqActivity
import com.talsalio.viralbooster.ui.MainActivity
import com.talsalio.viralbooster.ui.PlayerActivity
import com.talsalio.viralbooster.ui.leaderboard.PointsLeaderBoardActivity
import com.talsalio.viralbooster.ui.userVideos.list.UserVideosActivity
import com.talsalio.viralbooster.ui.userVideos.search.SearchActivity
import com.talsalio.viralbooster.util.AdsHelper
import com.talsalio.viralbooster.util.DatabasePaths
import com.talsalio.viralbooster.util.LocaleHelper
import com.talsalio.viralbooster.util.NetworkUtils
import com.talsalio.viralbooster.util.show
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.appinvite.FirebaseAppInvite
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

class HomeScreenActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Obtained through ViewModelProviders for this activity, so the same instance and its
     * isVisible flag outlive configuration changes such as the recreate() done after a language
     * change.
     */
    private val homeScreenVm: HomeScreenVm by lazy {
        ViewModelProviders.of(this).get(HomeScreenVm::class.java)
    }
    /**
     * Stays null until the delayed load in setupClickListeners runs; onResume checks for null
     * before showing.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Milliseconds between an interstitial finishing its load and being shown; it is an instance
     * field, so a recreated activity starts again at 20 000 and then waits 30 000, 40 000 and so
     * on.
     */
    private var adDelay: Long = 20_000

    companion object {
        private val TAG: String = HomeScreenActivity::class.java.simpleName ?: ""
    }

    /**
     * Passes the base context through LocaleHelper.wrap before the activity uses it;
     * showLanguageDialog calls recreate() so that this runs again with the newly stored locale.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleHelper.wrap(base))
    }

    /**
     * Dispatches by view id; the leaderboard and earn-points tiles first check connectivity and
     * only toast when offline, and a click from any other id does nothing.
     */
    override fun onClick(view: View?) {
        val intent: Intent
        when (view?.id) {
            R.id.cl_your_videos -> {
                intent = Intent(this, UserVideosActivity::class.java)
                startActivity(intent)
            }
            R.id.cl_leaderboard -> {
                if (NetworkUtils.isNetworkAvailable(this))
                    startActivity(Intent(this, PointsLeaderBoardActivity::class.java))
                else Toast.makeText(this, "Check your Internet Connection!", Toast.LENGTH_SHORT).show()
            }
            R.id.cl_help_yourself -> {
                showRateDialog()
            }
            R.id.cl_quick_task -> {
                intent = Intent(this, EarnTaskActivity::class.java)
                startActivity(intent)
            }
            R.id.btn_earn_view_point -> {
                if (NetworkUtils.isNetworkAvailable(this))
                    startActivity(Intent(this, PlayerActivity::class.java))
                else Toast.makeText(this, "Check Network Connection!!", Toast.LENGTH_SHORT).show()
            }
            R.id.txt_add_video -> {
                intent = Intent(this, SearchActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * The layout must be set before setupClickListeners and observeUser look up their views with
     * findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_screen)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setupClickListeners()
        observeUser()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_viral_park, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val intent: Intent
        // Every branch falls through to the superclass result, so the method never reports a
        // selection as consumed itself.
        when (item?.itemId) {
            R.id.action_faq -> {
                intent = Intent(this, FaqActivity::class.java)
                startActivity(intent)
            }
            R.id.action_feedback -> {
                // Passes no extra recipients and an empty subject.
                sendFeedbackEmail(null, "")
            }
            R.id.action_share -> {
                shareApp()
            }
            R.id.action_about -> {
                intent = Intent(this, AboutUsActivity::class.java)
                startActivity(intent)
            }
            R.id.action_change_language -> {
                showLanguageDialog()
            }
            R.id.action_privacy_policy -> {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/home"))
                // The new-task flag lets the browser open the page in its own task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            R.id.action_logout -> {
                logout()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Cleared here so delayed ad callbacks that fire while another screen is on top skip
        // showing.
        homeScreenVm.isVisible = false
    }

    override fun onResume() {
        super.onResume()
        homeScreenVm.isVisible = true
        // An interstitial that finished loading while the screen was hidden was left unshown by
        // its delayed callback, so it is shown as soon as the user returns.
        if (interstitialAd != null) {
            if (interstitialAd!!.isLoaded && homeScreenVm.isVisible)
                interstitialAd!!.show()
        }
    }

    /**
     * Besides the six listeners, this starts AdColony through AdsHelper and the banner. The first
     * interstitial is only created if the screen is still visible after six seconds, and nothing
     * retries when it is not.
     */
    private fun setupClickListeners() {
        findViewById<View>(R.id.cl_your_videos)!!.setOnClickListener(this)
        findViewById<View>(R.id.cl_leaderboard)!!.setOnClickListener(this)
        findViewById<View>(R.id.cl_help_yourself)!!.setOnClickListener(this)
        findViewById<View>(R.id.cl_quick_task)!!.setOnClickListener(this)
        findViewById<View>(R.id.btn_earn_view_point)!!.setOnClickListener(this)
        findViewById<View>(R.id.txt_add_video)!!.setOnClickListener(this)
        val adsHelper = AdsHelper.instance
        adsHelper.initAdColony(this@HomeScreenActivity)
        // The Handler is created on the main thread, so the posted block runs there.
        Handler().postDelayed({
            if (homeScreenVm.isVisible)
                loadInterstitialAd()
        }, 6_000)
        loadBannerAd()
    }

    @SuppressLint("SetTextI18n")
    private fun observeUser() {
        // Bound to this activity's lifecycle, so updates stop after destroy; a null user leaves
        // the views unchanged.
        homeScreenVm.user.observe(this, Observer { user: ViralUser? ->
            if (user != null) {
                // The view model decides whether and when the callback fires; handleInvitation
                // runs only from that callback.
                homeScreenVm.maybeGrantInviteBonus(user) {
                    handleInvitation()
                }
                findViewById<TextView>(R.id.txt_email)!!.text = user.email
                // A missing counter shows "0"; the fallback is the string "0", so toString renders
                // either the number or that text.
                findViewById<TextView>(R.id.txt_view_point)!!.text = (user.viewPoints ?: "0").toString()
                findViewById<TextView>(R.id.txt_view_received)!!.text = (user.totalViralCount ?: "0").toString()
                findViewById<TextView>(R.id.txt_shared_video)!!.text = (user.sharedVideosCount ?: "0").toString()
            }
        })
    }

    private fun sendFeedbackEmail(cc: Array<String>?, message: String) {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the cc array goes in
        // as EXTRA_EMAIL.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:feedback@example.com")
        intent.putExtra(Intent.EXTRA_EMAIL, cc)
        intent.putExtra(Intent.EXTRA_SUBJECT, message)
        // Without an app that can handle the intent, nothing happens and no message is shown.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    private fun loadBannerAd() {
        // The banner view is made visible before its request is sent.
        findViewById<AdView>(R.id.banner_ad_home_screen)!!.show()
        findViewById<AdView>(R.id.banner_ad_home_screen)!!.loadAd(AdsHelper.instance.createAdRequestBuilder().build())
    }

    private fun loadInterstitialAd() {
        // Each call builds a fresh InterstitialAd, replacing any earlier one held in the field.
        interstitialAd = InterstitialAd(this@HomeScreenActivity)
        val adRequestBuilder = AdsHelper.instance.createAdRequestBuilder()
        interstitialAd?.apply {
            setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            // Together the two callbacks loop: load, wait adDelay and show, close, load again.
            setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Show the ad after a delay that grows by 10 s with every display
                    Handler().postDelayed({
                        if (homeScreenVm.isVisible)
                            // When the screen is hidden at this moment the loaded ad is kept and
                            // onResume shows it instead.
                            if (interstitialAd!!.isLoaded) {
                                interstitialAd!!.show()
                                adDelay += 10_000
                            }
                    }, adDelay)
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    // The reload reuses the builder captured when this ad was created.
                    interstitialAd!!.loadAd(adRequestBuilder.build())
                }
            })
            loadAd(adRequestBuilder.build())
        }
    }

    private fun logout() {
        FirebaseAuth.getInstance().signOut()
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the home screen from the back stack, so Back after sign-out cannot
        // return to it.
        finish()
    }

    private fun showLanguageDialog() {
        // The two arrays are parallel by index: choosing the second name applies locales[1].
        val locales = resources.getStringArray(R.array.language_locales)
        val languageNames = resources.getStringArray(R.array.language_change)
        // The first language is always shown as preselected, whatever locale is active.
        AlertDialog.Builder(this)
                .setSingleChoiceItems(languageNames, 0, null)
                .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    val position = (dialog as AlertDialog).listView.checkedItemPosition
                    LocaleHelper.setLocale(this@HomeScreenActivity, locales[position])
                    recreate()
                })
                .show()
    }

    private fun shareApp() {
        // The store link is built from this app's own package name.
        val url = "https://play.google.com/store/apps/details?id=$packageName"
        val shareText = getString(R.string.share_app_msg)+url
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
        }
        // The share sheet only opens if some app accepts plain-text sends.
        if (shareIntent.resolveActivity(packageManager) != null) {
            startActivity(shareIntent)
        }
    }

    private fun showRateDialog() {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.rate_message))
                .setTitle(getString(R.string.rate_dialog_title))
                .setPositiveButton(getString(R.string.rate), DialogInterface.OnClickListener { dialog, which ->
                    openPlayStore()
                    dialog.dismiss()
                })
                .setNegativeButton(getString(R.string.cancel), DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                })
                .create().show()
    }

    private fun openPlayStore() {
        // Unlike shareApp, this uses a fixed package id rather than packageName.
        val intent = Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.talsalio.viralbooster"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
    /**
     * Reads the dynamic link carried by the launching intent, extracts the invitation id, and
     * looks up that code once in the database.
     */
    private fun handleInvitation() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this) { pendingDynamicLinkData ->

                    if (pendingDynamicLinkData == null) {
                        Log.d(TAG, "getInvitation: no data")
                        return@addOnSuccessListener
                    }
                    val invite = FirebaseAppInvite.getInvitation(pendingDynamicLinkData)
                    val invitationId: String? = invite?.invitationId
                    // A missing or empty invitation id ends the flow without touching the
                    // database.
                    if (invitationId != null && invitationId.isNotEmpty()) {
                        val database = FirebaseDatabase.getInstance()
                        val ref = database.reference.child(DatabasePaths.inviteCodePath(invitationId))
                        // The invite code maps to the inviting user's id; both users get the bonus
                        ref.addListenerForSingleValueEvent(object : ValueEventListener {
                            override fun onDataChange(dataSnapshot: DataSnapshot) {
                                val senderId = dataSnapshot.getValue(String::class.java)
                                // A missing or empty stored value grants nothing to either user.
                                if (senderId != null && senderId.isNotEmpty()) {
                                    homeScreenVm.grantInviteBonus(senderId) {}
                                    // When no user is signed in, only the sender receives the
                                    // bonus.
                                    FirebaseAuth.getInstance().currentUser?.uid?.let {
                                        homeScreenVm.grantInviteBonus(it) {}
                                    }
                                }
                            }

                            override fun onCancelled(databaseError: DatabaseError) {
                                // A cancelled read is only logged; no bonus is granted and nothing
                                // retries.
                                Log.w(TAG, "inviteCode:onCancelled " + databaseError.message)
                            }

                        })
                    }
                }
                .addOnFailureListener(this) { e -> Log.w(TAG, "getDynamicLink:onFailure", e) }
    }
}

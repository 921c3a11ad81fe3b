/*
 * Main screen: it lets the user pick a CorelDRAW file, copies it into app-private storage and
 * opens ConvertFileActivity on the copy. A tap on the select text checks the storage permission,
 * openFilePicker checks the network and launches the picker, onActivityResult checks path,
 * extension and size, and copyCDRFile copies the file on IO before starting the next screen. The
 * activity also shows a banner ad, created in onResume and destroyed in onPause, an overflow menu
 * (share, rate, privacy, language), and a one-time review prompt on back press. The context,
 * session and reviewManager fields are set by initManagers in onCreate, before any click handler
 * can read them.
 */
package com.evvelix.cdrviewerandconverter.activity

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.FileUtils
import android.preference.PreferenceManager
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import app.ui.LanguageDialog
import app.ui.LoadingDialog
import app.ui.binding.MainBinding
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.evvelix.cdrviewerandconverter.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import app.util.FileHelper
import utils.NetworkUtil
import utils.UriUtil
import java.io.File
import java.io.FileOutputStream

class MainActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Set to the activity itself in initManagers; the click handlers and copyCDRFile use it.
     */
    lateinit var binding: MainBinding
    lateinit var context: Context
    lateinit var session: Session
    /**
     * Request code passed to startActivityForResult in openFilePicker and matched again in
     * onActivityResult.
     */
    private var pickFileRequestCode=100

    lateinit var reviewManager: ReviewManager
    /**
     * Assigned inside copyCDRFile's IO block for each selection, so it holds the most recent copy
     * target.
     */
    lateinit var tempCDRFile: File
    /**
     * Replaced on every onResume and destroyed on every onPause, so each visible period has its
     * own banner.
     */
    lateinit var banner: IronSourceBannerLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initManagers runs before the listeners are wired, so context and session are set before
        // any click can read them.
        initManagers()
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume; onPause destroys the previous banner, so the two calls stay
        // paired.
        initBanner()
    }

    private fun initBanner() {
        IronSource.init(this,resources.getString(R.string.app_key), IronSource.AD_UNIT.BANNER)
        banner = IronSource.createBanner(this, ISBannerSize.RECTANGLE)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Index 0 puts the banner ahead of any other child already in the container.
        binding.bannerContainer.addView(banner, 0,params)

        banner.bannerListener=object :BannerListener{
            override fun onBannerAdLoaded() {

            }

            // A failed load clears the whole container. runOnUiThread keeps the view change on the
            // main thread whatever thread the callback arrives on.
            override fun onBannerAdLoadFailed(error: IronSourceError) {
                runOnUiThread{
                    binding.bannerContainer.removeAllViews()
                }
            }

            override fun onBannerAdClicked() {

            }

            override fun onBannerAdScreenPresented() {

            }

            override fun onBannerAdScreenDismissed() {

            }

            override fun onBannerAdLeftApplication() {

            }

        }
        // The listener is attached before loading starts, so a failure during this load reaches
        // the handler above.
        IronSource.loadBanner(banner)
    }

    private fun setupClickListeners() {
        binding.moreIcon.setOnClickListener { v: View ->
            showOverflowMenu(this, v)
        }

        binding.selectFileText.setOnClickListener { v: View ->
            onSelectFileClick(this, v)
        }

        binding.creationLayout.setOnClickListener { v: View ->
            openMyCreations(this, v)
        }

        binding.historyCard.setOnClickListener { v: View ->
            openHistory(this, v)
        }
    }

    /**
     * The activity parameter is always this activity. Any item id other than share, rate or
     * privacy falls through to the language dialog, and every click returns true as handled.
     */
    private fun showOverflowMenu(
        activity: MainActivity,
        v: View,
    ) {

        val wrapper = ContextThemeWrapper(activity.context, R.style.CustomMenuStyle)
        val popupMenu = PopupMenu(wrapper, v)
        popupMenu.inflate(R.menu.main_menu)
        popupMenu.show()
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                if (item.itemId == R.id.shareApp) {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    // The share text joins the app name with a store web link built from the
                    // package name.
                    val shareBody =
                        "Try this awesome application " + activity.resources.getString(R.string.app_name) + " .click the link to download now " + "http://play.google.com/store/apps/details?id=" + activity.packageName
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                    activity.startActivity(shareIntent)
                } else if (item.itemId == R.id.rateUs) {
                    // The rate dialog has no title and a transparent window background. It closes
                    // with back but not with a tap outside it.
                    val dialog: Dialog = Dialog(activity)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                    dialog.setCancelable(true)
                    dialog.setCanceledOnTouchOutside(false)

                    val view = activity.layoutInflater.inflate(R.layout.rate_us_dialog,null)

                    val remindme = view.findViewById<TextView>(R.id.remindme)
                    val rate_now = view.findViewById<TextView>(R.id.rate_now)

                    remindme.setOnClickListener {
                        dialog.dismiss()
                    }
                    rate_now.setOnClickListener {
                        // The market scheme opens the store app. If no activity handles it, the
                        // web link is opened and a toast is shown. The dialog is dismissed in both
                        // cases.
                        val uri = Uri.parse("market://details?id=" + activity.packageName)
                        val goToMarket =
                            Intent(Intent.ACTION_VIEW, uri)
                        try {
                            activity.startActivity(goToMarket)
                        } catch (e: ActivityNotFoundException) {
                            activity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.packageName)
                                )
                            )
                            Toast.makeText(
                                activity,
                                " unable to find market app", Toast.LENGTH_LONG
                            ).show()
                        }
                        dialog.dismiss()
                    }
                    dialog.setContentView(view)
                    dialog.show()
                } else if (item.itemId == R.id.privacy) {
                    activity.startActivity(Intent(activity.context,PrivacyPolicyActivity::class.java))
                }else{
                    val dialog=LanguageDialog(activity.context)
                    dialog.show()
                }
                return true
            }
        })
    }

    private fun onSelectFileClick(activity: MainActivity, view: View) {
        // With READ_EXTERNAL_STORAGE already held the picker opens at once. Otherwise the request
        // goes out under code 1, the code onRequestPermissionsResult checks, with an empty
        // rationale.
        if (EasyPermissions.hasPermissions(
                activity.context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            activity.openFilePicker()
        } else {
            EasyPermissions.requestPermissions(
                activity,
                "",
                1,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    private fun openMyCreations(activity: MainActivity, view: View) {
        activity.startActivity(Intent(activity.context, MyCreationActivity::class.java))
    }

    private fun openHistory(activity: MainActivity, view: View) {
        activity.startActivity(Intent(activity.context,HistoryActivity::class.java))
    }

    /**
     * Shows a loading dialog on Main, copies on IO, then returns to Main to start the converter.
     * The copy is named from the source name without its last extension plus the current millis.
     * For example, "a.b.cdr" at 12345 ms becomes "a.b_12345.cdr". Only paths ending in .cdr or
     * .CDR reach here, so lastIndexOf always finds a dot.
     */
    private fun copyCDRFile(path: String, uri: Uri) {
        CoroutineScope(Dispatchers.Main).launch {
            val loadingDialog=LoadingDialog(context)
            loadingDialog.show()
            withContext(Dispatchers.IO) {
                val cdrDirectory = File(
                    filesDir.absolutePath + File.separator + resources.getString(R.string.history_folder)
                )
                // mkdirs also creates any missing parent directories of the history folder.
                if (!cdrDirectory.exists())
                    cdrDirectory.mkdirs()

                val file=File(path)
                val tempFileName=file.name.substring(0,file.name.lastIndexOf("."))
                val finalTempFileName=tempFileName+"_"+System.currentTimeMillis()
                tempCDRFile = File(cdrDirectory, "$finalTempFileName.cdr")
                // FileUtils.copy exists only from API 29. There the bytes are read through the
                // content URI; older devices copy by the resolved file path.
                // A copy that fails is removed, so nothing is handed on.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        contentResolver.openInputStream(uri)!!.use { input ->
                            FileOutputStream(tempCDRFile).use { FileUtils.copy(input, it) }
                        }
                    } else {
                        FileHelper.copyFile(File(path), tempCDRFile)
                    }
                } catch (e: Exception) {
                    tempCDRFile.delete()
                }
            }
            // This runs on Main after the IO block has returned, so tempCDRFile has already been
            // assigned for this call.
            if (tempCDRFile.exists()) {
                startActivity(
                    Intent(context, ConvertFileActivity::class.java)
                        .putExtra(resources.getString(R.string.file_to_convert), tempCDRFile.absolutePath)
                )
            }
            // The dialog closes whether or not the copy produced a file. After a failed copy no
            // screen is started and no message is shown.
            loadingDialog.dismiss()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, as when the request is interrupted, skips both EasyPermissions
        // and the picker.
        if (grantResults.isNotEmpty()) {
            // EasyPermissions routes the result to onPermissionsGranted or onPermissionsDenied
            // below.
            EasyPermissions.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults,
                this
            )
            if (requestCode == 1) {
                // Only the first entry is read because just one permission is requested under
                // code 1.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker()
                }
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Only a permanent denial, where the system will no longer prompt, leads to the app
        // settings dialog; a plain denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    /**
     * The picker is opened from onRequestPermissionsResult instead, so nothing happens here.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        // Returns false for every permission, whatever its state.
        return false
    }

    private fun initManagers() {
        context = this
        session = Session(this)
        reviewManager = ReviewManagerFactory.create(this)
    }



    /**
     * Keeps one boolean in the default shared preferences under the key "usename", which reads
     * false until it is first written.
     */
    class Session(context: Context) {
        private val prefs: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)

        fun isReviewRequested(): Boolean = prefs.getBoolean("usename", false)

        /**
         * The value is force-unwrapped, so passing null throws instead of writing. apply() saves
         * in the background.
         */
        fun setReviewRequested(reviewRequested: Boolean?) = prefs.edit().putBoolean("usename", reviewRequested!!).apply()
    }

    private fun openFilePicker() {
        // Without a network the picker never opens; the user only sees a toast.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, resources.getString(R.string.no_internet), Toast.LENGTH_SHORT)
                .show()
            return
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // Asks for the CorelDRAW MIME type. CATEGORY_OPENABLE limits results to content that can
        // be opened as a stream, which copyCDRFile needs on API 29 and above.
        intent.type = "image/x-coreldraw"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, pickFileRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==pickFileRequestCode){
            if (resultCode == RESULT_OK) {
                // A cancelled pick skips all of this, because resultCode is not RESULT_OK, and
                // shows nothing.
                if (data == null) {
                    Toast.makeText(context,resources.getString(R.string.file_not_found),Toast.LENGTH_SHORT).show()
                    return
                }
                // A result without a URI returns silently, unlike a null intent, which shows a
                // toast.
                val uri: Uri = data.data ?: return
                // copyCDRFile needs both this resolved path and the URI. The path is the copy
                // source before API 29, and on every level it supplies the file name.
                val mFilePath = UriUtil.getPath(context, uri)
                if (mFilePath != null && File(mFilePath).exists()) {
                    // The extension match is case-sensitive apart from these two forms, so "x.Cdr"
                    // is rejected. The limit is 30 × 1024 × 1024 = 31,457,280 bytes, and a file of
                    // exactly that length is accepted because of <=.
                    if (mFilePath.endsWith(".cdr")||mFilePath.endsWith(".CDR")){
                        // files larger than 30 MB are rejected
                        if (File(mFilePath).length() <= 30L * 1024 * 1024)
                            copyCDRFile(mFilePath,uri)
                        else Toast.makeText(context,resources.getString(R.string.select_cdr_file),Toast.LENGTH_SHORT).show()
                    }else
                        Toast.makeText(context,resources.getString(R.string.select_cdr_file),Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context,resources.getString(R.string.file_not_found),Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onBackPressed() {
        // The flag is stored before the review is requested, so the prompt is tried only once even
        // if it fails. The first back press keeps the activity open; later presses close the whole
        // task.
        if(!session.isReviewRequested()) {
            session.setReviewRequested(true)
            requestReview()
        }else
            finishAffinity()
    }

    fun requestReview() {
        // The completion listener runs whether the request succeeded or failed; onReviewInfoReady
        // tells the two apart.
        reviewManager.requestReviewFlow().addOnCompleteListener{onReviewInfoReady(this,it)}
    }

    private fun onReviewInfoReady(activity: MainActivity, task: Task<ReviewInfo>) {
        // On success the review flow is launched and the activity stays open. On failure the task
        // is closed, as a later back press would do.
        if (task.isSuccessful) {
            val reviewInfo = task.result
            reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener { ignoreReviewResult(it) }
        } else {
            finishAffinity()
        }
    }

    /**
     * The outcome of the review flow is deliberately discarded; the activity stays where it is.
     */
    private fun ignoreReviewResult(task: Task<Void>) {}

    override fun onPause() {
        super.onPause()
        // Destroying and removing the banner here pairs with initBanner in onResume, so banners
        // don't pile up in the container.
        IronSource.destroyBanner(banner)
        binding.bannerContainer.removeView(banner)
    }
}

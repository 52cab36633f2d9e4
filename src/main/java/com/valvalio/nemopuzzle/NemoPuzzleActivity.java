/*
 * Runs the puzzle game's main screen on an account SDK kept in static fields, which provides
 * coins, social login, billing, achievements and leaderboards. UI work goes through
 * postActionMessage, which queues numbered actions on the activity's handler, while coin add and
 * subtract tasks run on a background HandlerThread. A game starts only with at least one coin.
 * Below 20 coins a one-second Timer accrues online time, and the offline stamp saved by
 * stopFcoinTimer lets syncFcoinTimer credit coins for time away. Lifecycle and focus callbacks
 * pause or resume the game and switch the shake sensor and hints, and finalizeActivity releases
 * everything.
 */
package com.valvalio.nemopuzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.game.AYPLUSGame;
import com.valvalio.ayplus.game.leaderboard.OnScoreSubmittedListener;
import com.valvalio.ayplus.game.leaderboard.Score;
import com.valvalio.ayplus.social.AYPLUSPerson;
import com.valvalio.ayplus.social.AYPLUSSocial;
import com.valvalio.ayplus.social.AYPLUSSocialType;
import com.valvalio.ayplus.vcs.AYPLUSVcsConstant;
import com.valvalio.ayplus.vcs.VcsListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;

public final class NemoPuzzleActivity extends Activity implements SensorStateListener {
    
    /**
     * Log tag for every Logger call in this class: the fully qualified class name.
     */
    static final String TAG = NemoPuzzleActivity.class.getName();
    
    /**
     * Account SDK entry point. It is static, so it outlives any one activity instance.
     * initSocialSdk sets it and finalizeActivity clears it. Callers such as getFcoinCount,
     * checkBilling and refreshFcoin check it for null before use, because coin, billing and SNS
     * calls all go through it.
     */
    static AYPLUS accountSdk = null;
    
    /**
     * Social sub-instance of accountSdk. checkBillingUser uses it for the session check and the
     * login call, and getSocialSdk hands it out. finalizeActivity clears it.
     */
    static AYPLUSSocial socialSdk = null;
    
    /**
     * Game sub-instance of accountSdk, behind the leaderboards and score submission. Each use
     * checks it for null and only logs a warning when it is missing.
     */
    static AYPLUSGame gameSdk = null;
    
    /**
     * Login parameters, built in initSocialSdk only when sdkVersion is 0 or 1. For versions 2 and
     * 3 the field keeps its earlier value, which is null on a first launch. checkBillingUser
     * passes it to the login call.
     */
    static AYPLUSSocial.LoginData loginData = null;
    
    /**
     * User returned by the account SDK at init. A null user makes initSocialSdk return false, and
     * initActivityState then quits the activity.
     */
    static AYPLUSPerson currentUser = null;
    
    /**
     * Read from R.integer.version in initActivityState and -1 before that. Values 0 and 1 select
     * one social network's login data, names and links, and 2 and 3 select the other. Any other
     * value makes initSocialSdk and createSnsLoginConfirmDialog give up.
     */
    protected static int sdkVersion = -1;
    
    /**
     * White here and black below, until initActivityState loads R.color.default_fg and
     * R.color.default_bg.
     */
    static int foregroundColor = Color.WHITE;
    
    /**
     * Background partner of foregroundColor, used for toast backgrounds. It is static, so every
     * instance shares the last loaded value.
     */
    static int backgroundColor = Color.BLACK;
    
    /**
     * Last coin balance read from the SDK by refreshFcoin or initActivityState. It can hold
     * AYPLUS_VCS_INIT_INCOMPLETE, which the coin code treats as not ready rather than as a count.
     */
    static int fcoinCount = 0;
    
    /**
     * Main layout inflated by initActivityState. It is held until showSplashMain makes it the
     * content view, so the splash layout stays on screen until then.
     */
    ViewGroup rootView;
    
    /**
     * Image URI taken from the launching intent. When present, initActivityState saves image
     * source index 3, and getExternalUri hands the URI out.
     */
    private Uri externalUri = null;
    
    /**
     * Row holding the timer and step counters. toggleMorePage hides it while the more page shows,
     * and restoreMainView shows it again.
     */
    LinearLayout timerStepLayout = null;
    
    private TextView timerValueText = null;
    
    private TextView stepCountText = null;
    
    RelativeLayout fcoinLayout = null;
    
    TextView fcoinImageText = null;
    
    TextView fcoinText = null;
    
    ImageView moreButton = null;
    
    /**
     * Controller of the more page. It stays null when its constructor throws PuzzleException;
     * isMorePageShown then reports false, and the page toggling skips it.
     */
    MorePageController morePageController = null;
    
    /**
     * Status row for the default photo download. This view and the next four are switched only
     * through setDefaultPhotoViews.
     */
    private LinearLayout defaultStatusLayout = null;
    
    private FrameLayout defaultProgressLayout = null;
    
    private ProgressBar defaultProgressBar = null;
    
    private TextView defaultPercentText = null;
    
    private TextView defaultDescriptionText = null;
    
    /**
     * Retry button for the default photo download. It is wired to retryClickListener and is shown
     * or enabled by setDefaultPhotoViews.
     */
    Button defaultReloadButton = null;
    
    /**
     * Hint images for the select and shake image sources. setDefaultPhotoViews hides both whenever
     * it hides the puzzle view.
     */
    private ImageView selectImageView = null;
    
    private ImageView shakeImageView = null;
    
    /**
     * Game surface. Its getPuzzleType value drives most decisions here. The code pauses a game in
     * state 1 and resumes one in state 2. It treats -1, 0, 3 and 4 as idle states, in which hints
     * or the shake sensor apply.
     */
    NemoPuzzleView puzzleView = null;
    
    /**
     * Score records. It fills the record dialog table, resetRecord deletes its entries for one
     * size, and finalizeActivity releases and nulls it.
     */
    RecordTable recordManager = null;
    
    /**
     * Shake detector, created by initSensor only when the device supports it. While it is null,
     * enableSensor and disableSensor only log.
     */
    private SensorShakeDetector sensorHelper = null;
    
    /**
     * Record table dialog, managed id 2. onCreateDialog assigns it and clearRecordDialog clears
     * it. switchRecordDialogButtons acts only while it is showing.
     */
    AlertDialog recordDialog = null;
    
    /**
     * finalizeActivity dismisses this dialog and removes managed dialog 1.
     */
    AlertDialog recordDialogAlt = null;
    
    CheckBox shareCheckBox = null;
    
    EditText inputText = null;
    
    Bundle pendingBundle = new Bundle();
    
    /**
     * Whether the next idle hint or sensor start may run. When it is false, restoreMainView and
     * onWindowFocusChanged skip the hint once and set the flag back to true. showImagePicker and a
     * failed startGame clear it.
     */
    protected boolean allowMessages = true;
    
    /**
     * Guard that stops a second tap from opening another image chooser while one is open.
     * onActivityResult resets it.
     */
    private boolean imagePickerShown = false;
    
    /**
     * The press-back-again toast. It is kept so that a quitting back press or finalizeActivity can
     * cancel it.
     */
    private Toast toast = null;
    
    /**
     * Time of the back press that showed the quit toast. Starting at 0 makes the first press look
     * older than 4000 ms, so that press shows the toast instead of quitting.
     */
    private long lastBackPressTime = 0L;
    
    /**
     * Progress dialog reused by showLoadingDialog. dismissLoadingDialog nulls it only when it was
     * showing.
     */
    ProgressDialog loadingDialog = null;
    
    /**
     * Update manager created in initActivityState. It backs dialogs 10, 11 and 12 and the update
     * menu button, and finalizeActivity dismisses everything it shows.
     */
    UpdateManager updateChecker = null;
    
    /**
     * Analytics objects, set only when trackingEnabled is true. Every call on them in this class
     * is guarded by that flag.
     */
    protected com.google.analytics.tracking.android.p analytics = null;
    
    protected com.google.analytics.tracking.android.bn tracker = null;
    
    /**
     * Read from R.bool.ga_autoActivityTracking in initActivityState. While it is false, every
     * analytics call is skipped.
     */
    protected boolean trackingEnabled = false;
    
    /**
     * Launch time used for the session length reported in onDestroy. It is set only when tracking
     * is on, and finalizeActivity resets it to 0.
     */
    private long launchTime = 0L;
    
    NemoPuzzleFCoinClockView fcoinClockView = null;
    
    /**
     * Theme text colors. The defaults equal Color.YELLOW and Color.GRAY until initActivityState
     * resolves textColorPrimary and textColorSecondary from the theme.
     */
    protected int textColorPrimary = -256;
    protected int textColorSecondary = -7829368;
    
    private RelativeLayout adLayout = null;
    
    /**
     * Billing dialog. updateBillingDialog changes it only while it is showing, and onResume does
     * not resume the game while it shows.
     */
    AlertDialog billingDialog = null;
    
    private DefaultPhotoLauncher defaultPhotoLoader = null;
    
    /**
     * Created once in initSocialSdk. It reports whether the 5x5 and 6x6 sizes are unlocked, and
     * setShortcutTableVisibility uses that to clamp the size for the default photo.
     */
    AchievementHelper achievementManager = null;
    
    /**
     * Current game settings. After the first load, loadSettings reloads this same object in place,
     * while applyDefaultPhotoSettings can replace it with another object.
     */
    GameSettings puzzleSettings = null;
    
    /**
     * Dimming layer, shown and hidden together with the control panel content.
     */
    private View grayOverlay = null;
    
    private LinearLayout titleBar = null;
    
    ImageView shortcutIndicator = null;
    
    /**
     * Shortcut panel. Its visibility is what isShortcutPanelVisible reports.
     */
    ViewGroup shortcutPanel = null;
    
    private ImageView shortcutHintImage = null;
    
    ImageView shortcutStartImage = null;
    
    private ImageView shortcutGiveUpImage = null;
    
    ImageView shortcutGameTypeImage = null;
    
    ImageView shortcutPuzzleSizeImage = null;
    
    ImageView shortcutTimerTypeImage = null;
    
    ImageView shortcutImageSourceImage = null;
    
    private ImageView reservedImageA = null;
    
    private ImageView shortcutSoundEffectImage = null;
    
    private ImageView reservedImageB = null;
    
    ImageView shortcutBackImage = null;
    
    /**
     * Option tables that prepareShortcutMenu opens one at a time under the shortcut buttons.
     */
    TableLayout gameTypeTable = null;
    
    TableLayout puzzleSizeTable = null;
    
    TableLayout timerTypeTable = null;
    
    TableLayout imageSourceTable = null;
    
    /**
     * Option texts inside the tables. setShortcutTableVisibility enables or disables them
     * according to the image source and the unlocked sizes.
     */
    private TextView gameTypeSlideText = null;
    
    private TextView gameTypeSwapText = null;
    
    private TextView puzzleSize33Text = null;
    
    private TextView puzzleSize44Text = null;
    
    private TextView puzzleSize55Text = null;
    
    private TextView puzzleSize66Text = null;
    
    private TextView timerElapsedText = null;
    
    private TextView timerRemainedText = null;
    
    private TextView imageSourceDefaultText = null;
    
    private TextView imageSourceSelectText = null;
    
    private TextView imageSourceRandomText = null;
    
    /**
     * Control panel container. initActivityState sizes it to 70% of the shorter screen side.
     */
    private ViewGroup controlPanel = null;
    
    /**
     * Inner content of the panel. isControlPanelVisible tests this view's visibility, not the
     * container's.
     */
    private ViewGroup controlContent = null;
    
    private ImageView menuIndicator = null;
    
    /**
     * SNS entry in the control panel. A tap reaches handleControlPanelItem through
     * menuClickListener, which calls updateSnsLayout without toggling the panel.
     */
    LinearLayout snsLayout = null;
    
    private ImageView snsIcon = null;
    
    TextView snsNameText = null;
    
    private Drawable iconDrawable = null;
    
    ImageView snsThumbImage = null;
    
    ProgressBar snsProgressBar = null;
    
    private TextView newImageButton = null;
    
    private TextView preferenceButton = null;
    
    private TextView showRecordButton = null;
    
    private TextView showAchievementButton = null;
    
    private TextView shareButton = null;
    
    private TextView updateButton = null;
    
    TextView upgradeButton = null;
    
    private TextView aboutButton = null;
    
    private Runnable hideControlRunnable = null;
    
    /**
     * Upgrade row and its spinner, updated by the UpgradeViewUpdateTask that scheduleUpgradeLayout
     * posts.
     */
    LinearLayout upgradeLayout = null;
    
    ProgressBar upgradeProgressBar = null;
    
    /**
     * Pool for the short effects. The three ids below stay -1 until initActivityState loads them,
     * and finalizeActivity sets them back to -1 when it unloads them.
     */
    private SoundPool soundPool = null;
    
    private int bulleSoundId = -1;
    
    private int winSoundId = -1;
    
    private int looseSoundId = -1;
    
    /**
     * Looping background music player. loadBgMusic replaces it, and resetBgMusic re-prepares it
     * after a stop.
     */
    private MediaPlayer mediaPlayer = null;
    
    /**
     * State stored by setGameState and returned by getGameState. The labels in setGameState name
     * the values -1 to 4.
     */
    private int gameState = -1;
    
    /**
     * Counters set back to 0 whenever changed settings make onRestart or onResume rebuild the
     * puzzle view.
     */
    int restoreCounterA = 0;
    int restoreCounterB = 0;
    int restoreCounterC = 0;
    int restoreCounterD = 0;
    int restoreCounterE = 0;
    int restoreCounterF = 0;
    
    /**
     * Background handler on workThread, used for the coin add and subtract tasks and the
     * post-give-up task. Callers check it for null, because it exists only after initActivityState
     * and finalizeActivity clears it.
     */
    Handler workHandler = null;
    
    HandlerThread workThread = null;
    
    /**
     * Start times used only to log how long each init step takes.
     */
    long stepStartTime = 0L;
    
    long initStartTime = 0L;
    
    long downloadCheckStart = 0L;
    
    long defaultPhotoStartTime = 0L;
    
    /**
     * Set to true by a fresh onCreate. While it is true, onStart and onResume return at once, and
     * initActivityState does not call showSplashMain.
     */
    boolean splashPending = false;
    
    /**
     * One-second coin timer and its task. syncFcoinTimer creates them only below the 20 coin cap,
     * and stopFcoinTimer cancels and nulls both.
     */
    private Timer fcoinTimer = null;
    
    private FcoinTimerTask fcoinTimerTask = null;
    
    /**
     * Online time accrued toward the next coin. It is loaded from PuzzleConfig when the timer
     * starts and saved back by stopFcoinTimer. notifyFcoinNotEnough shows 120 minus this value as
     * the wait.
     */
    float fcoinSecondsOffset = 0.0F;
    
    private long lastSyncTime = 0L;
    
    /**
     * Receives the coin service events once initSocialSdk passes it to accountSdk.initVcs.
     */
    VcsListener vcsListener = new VcsStatusListener(this);
    
    /**
     * Coin gain animation, loaded in initActivityState from fcoin_add_by_timer. hideAnimation
     * below comes from fcoin_reduce_by_play.
     */
    Animation showAnimation = null;
    
    /**
     * scheduleFcoinRefresh runs this on the UI thread before it queues the coin add task.
     */
    private final Runnable refreshViewsRunnable = new StartAnimationRunnable(this);
    
    Animation hideAnimation = null;
    
    /**
     * scheduleSnsRefresh runs this on the UI thread before it queues the coin subtract task.
     */
    private final Runnable refreshSnsRunnable = new AnimationStartRunnable(this);
    
    final Runnable pendingRunnableA = new ShowAdViewTask(this);
    
    final Runnable pendingRunnableB = new ApplyConfigRunnable(this);
    
    /**
     * initActivityState passes this to checkForUpdateIfDue.
     */
    private UpdateCallback updateCallback = new UpdateCheckCallback(this);
    
    /**
     * Last value passed to onWindowFocusChanged. onResume resumes a paused game only when this is
     * true and the keyguard is not up.
     */
    private boolean windowHasFocus = false;
    
    /**
     * Shared by the menu indicator, the SNS row and every control panel button.
     */
    private final View.OnClickListener menuClickListener = new MenuClickListener(this);
    
    /**
     * Bound to the retry button of the default photo download.
     */
    private final View.OnClickListener retryClickListener = new ReloadClickListener(this);
    
    DialogInterface.OnCancelListener dialogCancelListener = new DialogCancelListener(this);
    
    DialogInterface.OnDismissListener dismissListenerA = new DialogDismissListener(this);
    
    DialogInterface.OnDismissListener dismissListenerB = new ChoiceDialogDismissListener(this);
    
    /**
     * Dismiss listener of the record table dialog, id 2.
     */
    DialogInterface.OnDismissListener dismissListenerC = new RemoveDialogsDismissListener(this);
    
    DialogInterface.OnDismissListener dismissListenerD = new RecordDialogDismissListener(this);
    
    /**
     * Dismiss listeners of the about dialog (3) and the quit dialog (4).
     */
    DialogInterface.OnDismissListener aboutDismissListener = new Dialog3DismissListener(this);
    
    DialogInterface.OnDismissListener quitDismissListener = new Dialog4DismissListener(this);
    
    DialogInterface.OnDismissListener dismissListenerE = new BillingDialogDismissListener(this);
    
    /**
     * Dismiss listeners of the install dialog (10) and the update download dialog (11).
     */
    DialogInterface.OnDismissListener updateDismissListener = new PostDismissListener(this);
    
    DialogInterface.OnDismissListener updateDownloadDismissListener = new PostDismissListenerAlt(this);
    
    /**
     * Touch listeners, not click listeners, for the hint and start shortcut images.
     * finalizeActivity removes them.
     */
    private View.OnTouchListener shortcutHintTouchListener = new HintTouchListener(this);
    
    private View.OnTouchListener shortcutStartTouchListener = new StartTouchListener(this);
    
    /**
     * Click listener of the back image that appears with the more page.
     */
    private final View.OnClickListener backClickListener = new ShortcutBarClickListener(this);
    
    /**
     * Click listener of the more button.
     */
    private final View.OnClickListener moreClickListener = new MoreShortcutClickListener(this);
    
    /**
     * Shared by the shortcut images and the shortcut indicator.
     */
    private final View.OnClickListener shortcutClickListener = new ShortcutMenuClickListener(this);
    
    /**
     * Shared by every option text in the four shortcut tables.
     */
    private final View.OnClickListener panelClickListener = new ShortcutSubMenuClickListener(this);
    
    /**
     * Touch listener on the puzzle view, removed in finalizeActivity.
     */
    private View.OnTouchListener puzzleTouchListener = new PuzzleTouchListener(this);
    
    TabHost.OnTabChangeListener tabChangeListener = new TabChangeListener(this);
    
    /**
     * switchRecordDialogButtons installs this on the record dialog's positive button.
     */
    View.OnClickListener recordResetListener = new ResetDialogClickListener(this);
    
    private View.OnClickListener spareClickListener = new PlayButtonClickListener(this);
    
    protected View.OnClickListener protectedClickListener = new SnsLikeClickListener(this);
    
    View.OnClickListener spareClickListener2 = new RestoreBillingClickListener(this);
    
    AlertDialog likeSnsDialog = null;
    
    /**
     * Shared by the yes, no and never buttons of the like dialog.
     */
    private View.OnClickListener likeSnsClickListener = new LikeSnsClickListener(this);
    
    AlertDialog paymentDialog = null;
    
    /**
     * enableStart sets this to true.
     */
    boolean startAllowed = true;
    
    LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
    
    /**
     * Handler that receives the action messages from postActionMessage and most posted UI
     * runnables. finalizeActivity nulls it; after that, postActionMessage logs and returns false,
     * and the posting helpers skip their work.
     */
    protected Handler handler = new NemoPuzzleHandler(this);
    
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new EditMessageCheckListener(this);
    
    /**
     * Passed to submitScoreAsync with each score submission.
     */
    OnScoreSubmittedListener scoreSubmitListener = new ScoreSubmitListener(this);
    
    /**
     * Builds the billing dialog from nemo_puzzle_billing_layout, with start and restore buttons.
     * updateBillingDialog later changes its text, its spinner and which buttons are enabled.
     */
    static AlertDialog createBillingDialog(NemoPuzzleActivity activity) {
        final LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup v = (ViewGroup) li.inflate(R.layout.nemo_puzzle_billing_layout, null);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.nemopuzzle_billing_title)
                .setView(v)
                .setPositiveButton(R.string.nemopuzzle_billing_btn_start, new BillingPositiveListener(activity))
                .setNeutralButton(R.string.nemopuzzle_billing_btn_restore, new BillingNeutralListener(activity))
                .create();
    }
    
    /**
     * Dismissing alone leaves the platform's cached instance for id 9. removeDialog discards that
     * instance, so the next request for id 9 builds a new dialog.
     */
    static void dismissPaymentDialog(NemoPuzzleActivity activity) {
        if (activity.paymentDialog != null) {
            activity.paymentDialog.dismiss();
        }
        activity.removeDialog(9);
    }
    
    /**
     * Reads the balance and has the SDK redraw it in the coin views. It then starts the accrual
     * timer below 20 coins, or stops it at 20 or more or while the count is not ready. For
     * example, 20 coins stops the timer, and stopping also saves the online time and an offline
     * timestamp.
     */
    static void refreshFcoin(NemoPuzzleActivity activity) {
        if (accountSdk != null) {
            Logger.verbose(TAG, "fcoin views " + activity.fcoinLayout + ", " + activity.fcoinText);
            fcoinCount = activity.getFcoinCount();
            accountSdk.showVirtualCoins(
                    R.id.nemopuzzle_main_f_coin_relative_layout, 
                    R.id.nemopuzzle_main_f_coin_text);
            Logger.debug(TAG, "refresh fcoin " + fcoinCount);
            // the timer only runs below the 20 coin cap
            if (fcoinCount < 20 && fcoinCount != AYPLUSVcsConstant.AYPLUS_VCS_INIT_INCOMPLETE) {
                Logger.debug(TAG, "refresh and start fcoin timer " + fcoinCount);
                activity.syncFcoinTimer();
            } else {
                Logger.debug(TAG, "refresh and stop fcoin timer " + fcoinCount);
                activity.stopFcoinTimer();
            }
        } else {
            Logger.warn(TAG, "refresh fcoin failed");
        }
    }
    
    /**
     * Dismisses and drops the loading dialog only when it is showing. A dialog that exists but is
     * hidden stays for reuse.
     */
    static void dismissLoadingDialog(NemoPuzzleActivity activity) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }
    
    /**
     * Opens the SDK's leaderboard list. Without a game instance it only logs.
     */
    static void showAllLeaderboards() {
        if (gameSdk != null) {
            gameSdk.launchLeaderboards(false);
        } else {
            Logger.warn(TAG, "no game instance");
        }
    }
    
    /**
     * Connects the account SDK and its social and game parts. For a known user and version it then
     * starts the coin service and loads achievements. It returns true only on that full path, and
     * initActivityState quits the activity on false.
     */
    private boolean initSocialSdk() {
        boolean socialStarted = false;
        
        try {
            accountSdk = AYPLUS.getInstance(getApplicationContext(), "YOUR_AYPLUS_APP_KEY", false);
            socialSdk = accountSdk.getSocialInstance();
            gameSdk = accountSdk.getGameInstance();
            
            currentUser = accountSdk.getCurrentUser();
            
            // Without a current user nothing else is set up, so the method returns false.
            if (currentUser == null) {
                Logger.warn(TAG, "no user");
            } else {
                if (sdkVersion == 0 || sdkVersion == 1) {
                    final String appId = "YOUR_FACEBOOK_APP_ID";
                    final String appKey = "YOUR_FACEBOOK_APP_SECRET";
                    loginData = AYPLUSSocial.LoginDataFactory.create(AYPLUSSocialType.FACEBOOK, 
                            appId, appKey, false);
                } else if (sdkVersion == 2 || sdkVersion == 3) {
                    // no login data for these versions
                } else {
                    Logger.warn(TAG, "Not create SNS because unknown vesion! " + sdkVersion);
                    return socialStarted;
                }
                
                // Starts the coin service, which reports back through vcsListener. The time this
                // takes is logged.
                if (accountSdk != null) {
                    this.stepStartTime = System.currentTimeMillis();
                    accountSdk.initVcs(this, 10, 0, vcsListener);
                    Logger.error(TAG, "init vcs " + (System.currentTimeMillis() - this.stepStartTime));
                }
                
                // Achievements are created and loaded only once per instance; a later call keeps
                // the existing helper.
                if (this.achievementManager == null) {
                    this.achievementManager = new AchievementHelper(this, accountSdk);
                    this.stepStartTime = System.currentTimeMillis();
                    achievementManager.loadAchievements();
                    Logger.error(TAG, "init load achievement " + (System.currentTimeMillis() - this.stepStartTime));
                }
                
                socialStarted = true;
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the SDK leaves socialStarted false, so
            // initActivityState quits the activity.
            Logger.warn(TAG, "SNS create failed." + sdkVersion);
            e.printStackTrace();
        }
        
        return socialStarted;
    }
    
    /**
     * Credits coins for the time since the stored offline timestamp, then starts the one-second
     * timer if the balance is below 20. Example: a stamp of 10:00:00 and a current time of
     * 11:35:00 give 95 minutes and 3 coins. With 18 coins only 2 are added, which reaches 20, and
     * the online time is reset. With 5 coins all 3 are added.
     */
    final void syncFcoinTimer() {
        // The same pattern stopFcoinTimer writes, so parse can read the stored stamp back.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        final Date currentDate = new Date();
        final String currentTimeStr = dateFormat.format(currentDate);
        
        final String offlineDateStr = PuzzleConfig.getFcoinOfflineDatetime(this);
        Logger.debug(TAG, "check fcoin offline " + currentTimeStr + ", " + offlineDateStr);
        if (offlineDateStr != null) {
            try {
                final Date offlineDate = dateFormat.parse(offlineDateStr);
                long diffMillis = currentDate.getTime() - offlineDate.getTime();
                // A zero or negative difference, for example after the clock moved back, earns
                // nothing and only clears the stamp.
                if (diffMillis > 0) {
                    long diffMinutes = diffMillis / (60 * 1000);
                    // one coin for every 30 minutes offline, up to the cap of 20
                    int addCoins = (int) (diffMinutes / 30);
                    
                    final int currentCoins = getFcoinCount();
                    
                    Logger.info(TAG, "check fcoin offline diff (min) " + diffMinutes + ", " + addCoins + ", " + currentCoins);
                    
                    // While the SDK count is not ready, the stamp is kept, so the credit is tried
                    // again on a later call.
                    if (currentCoins != AYPLUSVcsConstant.AYPLUS_VCS_INIT_INCOMPLETE) {
                        // Already full: the online progress is reset and nothing is added.
                        if (currentCoins >= 20) {
                            Logger.info(TAG, "check fcoin offline full");
                            PuzzleConfig.resetFcoinOnlineTime(this);
                        } else if (currentCoins + addCoins >= 20) {
                            addCoins = 20 - currentCoins;
                            if (addCoins > 0) {
                                // Coin additions go to the handler as action 9563, with the coin
                                // count in arg1.
                                postActionWithArgs(9563, addCoins, 4);
                                PuzzleConfig.resetFcoinOnlineTime(this);
                            }
                            Logger.info(TAG, "check fcoin offline add full " + addCoins);
                        } else {
                            if (addCoins > 0 && currentCoins + addCoins < 20) {
                                postActionWithArgs(9563, addCoins, 4);
                                Logger.info(TAG, "check fcoin offline add not full");
                            } else {
                                Logger.info(TAG, "check fcoin offline nothing");
                            }
                        }
                        
                        // Clearing the stamp after crediting keeps the same offline period from
                        // paying out twice.
                        PuzzleConfig.resetFcoinOfflineDatetime(this);
                    }
                } else {
                    PuzzleConfig.resetFcoinOfflineDatetime(this);
                }
            } catch (ParseException e) {
                // A stamp that cannot be parsed stays stored and is only logged.
                e.printStackTrace();
            }
        }
        
        // The balance is read again here, after any credit message was queued. That message is
        // handled later on the handler, so the queued addition may not be counted yet.
        final int currentCoins = getFcoinCount();
        if (currentCoins >= 20 || 
                currentCoins == AYPLUSVcsConstant.AYPLUS_VCS_INIT_INCOMPLETE) {
            Logger.debug(TAG, "not start fcoin timer " + currentCoins);
        } else {
            // Only one task runs. If a task already exists, the timer keeps going with its current
            // offset.
            if (this.fcoinTimerTask == null) {
                this.fcoinSecondsOffset = PuzzleConfig.getFcoinOnlineTime(this);
                Logger.debug(TAG, "start fcoin timer " + this.fcoinSecondsOffset + ", " + currentCoins);
                this.fcoinTimerTask = new FcoinTimerTask(this, (byte) 0);
                // java.util.Timer runs the task on its own thread, not the UI thread, every 1000
                // ms starting 1 ms from now.
                if (this.fcoinTimer == null) {
                    this.fcoinTimer = new Timer();
                    try {
                        this.fcoinTimer.scheduleAtFixedRate(fcoinTimerTask, 1L, 1000L);
                    } catch (IllegalArgumentException e) {
                        Logger.warn(TAG, "start fcoin timer failed. " + e);
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        Logger.warn(TAG, "start fcoin timer failed. " + e);
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * Saves the accrued online seconds and the current time as the offline stamp, then cancels the
     * timer and its task. syncFcoinTimer later turns that stamp into coins for the time away.
     * onStop, finalizeActivity and refreshFcoin at the cap call it.
     */
    final void stopFcoinTimer() {
        PuzzleConfig.saveFcoinOnlineTime(this, this.fcoinSecondsOffset);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        PuzzleConfig.saveFcoinOfflineDatetime(this, dateFormat.format(new Date()));
        
        if (this.fcoinTimer != null) {
            // cancel stops further runs and purge drops cancelled tasks from the queue. Nulling
            // both fields lets syncFcoinTimer build fresh ones.
            this.fcoinTimer.cancel();
            this.fcoinTimer.purge();
            this.fcoinTimer = null;
        }
        if (this.fcoinTimerTask != null) {
            this.fcoinTimerTask.cancel();
            this.fcoinTimerTask = null;
        }
    }
    
    /**
     * Releases any previous player before it creates a new one from R.raw.bg_music.
     * MediaPlayer.create returns a player that is already prepared, or null on failure, which this
     * method reports as false.
     */
    private boolean loadBgMusic() {
        boolean mpCreated = false;
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.bg_music);
            if (mediaPlayer != null) {
                mpCreated = true;
            } else {
                Logger.warn(TAG, "init media player failed!");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return mpCreated;
    }
    
    /**
     * Posts HideAdRunnable to the handler. It does nothing once finalizeActivity has cleared the
     * handler.
     */
    static void hideAd(NemoPuzzleActivity activity) {
        Logger.debug(TAG, "hide ad");
        if (activity.handler != null) {
            activity.handler.post(new HideAdRunnable(activity));
        }
    }
    
    /**
     * Returns the existing player to the prepared state on the same raw resource. It stops
     * playback if running, resets, sets the data source from the resource's offset and length, and
     * prepares synchronously. Any failure is logged and gives false, and so does a missing player.
     */
    private boolean resetBgMusic() {
        boolean success = false;
        if (this.mediaPlayer != null) {
            try { 
                AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.bg_music);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(afd.getFileDescriptor(), 
                        afd.getStartOffset(), afd.getDeclaredLength());
                mediaPlayer.prepare();
                afd.close();
                success = true;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IOException e) { 
                e.printStackTrace();
            }
        }
        return success;
    }
    
    /**
     * Closes the shortcut panel first, so the two panels never overlap. It then fades in the gray
     * overlay and slides in the content. Finally it cancels any pending hide runnable, so that
     * runnable cannot close the panel just opened.
     */
    final void showControlPanel() {
        if (this.isShortcutPanelVisible()) {
            this.hideShortcutPanel();
        }
        this.grayOverlay.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.show_shortcut_content));
        this.grayOverlay.setVisibility(View.VISIBLE);
        this.controlContent.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        this.controlContent.setVisibility(View.VISIBLE);
        if (this.hideControlRunnable != null) {
            this.controlContent.removeCallbacks(this.hideControlRunnable);
        }
    }
    
    /**
     * The message is confirm text 1, a space, the network name, a question mark, then confirm text
     * 2. The method returns null for an unknown sdkVersion. The connect and cancel listeners both
     * receive the caller's bundle.
     */
    static AlertDialog createSnsLoginConfirmDialog(NemoPuzzleActivity activity, Bundle data) {
        Logger.verbose(TAG, "create login sns cnf dialog " + data);
        final Resources res = activity.getResources();
        String message;
        if (sdkVersion == 0 || sdkVersion == 1) {
            message = res.getString(R.string.nemopuzzle_sns_login_confirm_1) + " " + 
                    res.getString(R.string.nemopuzzle_sns_facebook) + "? " + 
                    res.getString(R.string.nemopuzzle_sns_login_confirm_2);
        } else if (sdkVersion == 2 || sdkVersion == 3) {
            message = res.getString(R.string.nemopuzzle_sns_login_confirm_1) + " " + 
                    res.getString(R.string.nemopuzzle_sns_tweibo) + "? " + 
                    res.getString(R.string.nemopuzzle_sns_login_confirm_2);
        } else {
            Logger.warn(TAG, "can not create sns login cfn dialog. unknown version " + sdkVersion);
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.nemopuzzle_dialog_button_str_connect, 
                        new LoginConfirmListener(activity, data))
                .setNegativeButton(R.string.nemopuzzle_dialog_button_str_no, 
                        new LoginCancelListener(activity, data))
                .create();
    }
    
    /**
     * Reads R.integer.version from the given resources rather than sdkVersion, so the result does
     * not depend on initActivityState having run. Null resources or an unknown version give null.
     */
    protected static String getSnsName(Resources res) {
        String name = null;
        if (res == null) {
            Logger.warn(TAG, "Current SNS name failed! Null resources!");
        } else {
            int version = res.getInteger(R.integer.version);
            if (version == 0 || version == 1) {
                name = res.getString(R.string.nemopuzzle_sns_facebook);
            } else if (version == 2 || version == 3) {
                name = res.getString(R.string.nemopuzzle_sns_tweibo);
            } else {
                Logger.warn(TAG, "Current SNS name failed! Unknown vesion! " + 
                        version);
            }
        }
        return name;
    }
    
    /**
     * Opens the leaderboard of one square size with the week time scope and the whole social
     * scope. A non-square size gives a null id.
     */
    static void showLeaderboard(int sizeX, int sizeY) {
        final String leaderboardId = getLeaderboardId(sizeX, sizeY);
        Logger.debug(TAG, "show lb " + sizeX + ", " + sizeY + ", " + leaderboardId);
        if (gameSdk != null) {
            gameSdk.launchLeaderboards(leaderboardId, false, Score.TIME_SCOPE.WEEK, Score.SOCIAL_SCOPE.WHOLE);
        } else {
            Logger.warn(TAG, "no game instance");
        }
    }
    
    /**
     * Refreshes which options are enabled, then shows or hides the table. For the default photo
     * (source 0) it clamps the saved size to what is unlocked and sets the game type from the
     * size; for other sources it enables every option. Each call re-saves and reloads the
     * settings.
     */
    private void setShortcutTableVisibility(TableLayout table, int visiblity) {
        if (table != null) {
            Logger.verbose(TAG, "post shortcut table visiblility " + table);
            if (this.puzzleSettings != null && this.puzzleSettings.getImageSource() == 0) {
                final boolean available55 = this.achievementManager.isSizeAvailable(5, 5);
                final boolean available66 = this.achievementManager.isSizeAvailable(6, 6);
                int sizeX = this.puzzleSettings.getSizeX();
                int sizeY = this.puzzleSettings.getSizeY();
                Logger.debug(TAG, "post shortcut table visiblility unlocked 55=" + available55 + 
                        ", 66=" + available66);
                // Clamping checks 6x6 first, then 5x5. Example: a saved 6x6 with only 5x5 unlocked
                // becomes 5x5. With neither size unlocked, it becomes 5x5 and then 4x4.
                if (!available66 && (sizeX > 5 || sizeY > 5)) {
                    sizeX = 5;
                    sizeY = 5;
                }
                if (!available55 && (sizeX > 4 || sizeY > 4)) {
                    sizeX = 4;
                    sizeY = 4;
                }
                // The clamped size is saved before the reloads, so the settings object picks it
                // up.
                PuzzleConfig.savePuzzleSize(this, new int[] {sizeX, sizeY});
                this.puzzleSettings.reload(this, 4);
                this.puzzleSettings.reload(this, 5);
                
                this.puzzleSize33Text.setEnabled(true);
                this.puzzleSize44Text.setEnabled(true);
                this.puzzleSize55Text.setEnabled(available55);
                this.puzzleSize66Text.setEnabled(available66);
                
                // The game type follows sizeX. Sizes 3 and 5 use slide (index 0) and sizes 4 and 6
                // use swap (index 1), and the other type's option is disabled. Any other size
                // leaves the type unchanged.
                if (sizeX == 3 && sizeX == 3) {
                    this.gameTypeSlideText.setEnabled(true);
                    this.gameTypeSwapText.setEnabled(false);
                    PuzzleConfig.saveGameTypeIndex(this, 0);
                    this.puzzleSettings.reload(this, 3);
                } else if (sizeX == 4 && sizeX == 4) {
                    this.gameTypeSlideText.setEnabled(false);
                    this.gameTypeSwapText.setEnabled(true);
                    PuzzleConfig.saveGameTypeIndex(this, 1);
                    this.puzzleSettings.reload(this, 3);
                } else if (sizeX == 5 && sizeX == 5) {
                    this.gameTypeSlideText.setEnabled(true);
                    this.gameTypeSwapText.setEnabled(false);
                    PuzzleConfig.saveGameTypeIndex(this, 0);
                    this.puzzleSettings.reload(this, 3);
                } else if (sizeX == 6 && sizeX == 6) {
                    this.gameTypeSlideText.setEnabled(false);
                    this.gameTypeSwapText.setEnabled(true);
                    PuzzleConfig.saveGameTypeIndex(this, 1);
                    this.puzzleSettings.reload(this, 3);
                }
                
                // The default photo allows only the elapsed timer, so the remaining-time option is
                // disabled.
                this.timerElapsedText.setEnabled(true);
                this.timerRemainedText.setEnabled(false);
            } else {
                this.gameTypeSlideText.setEnabled(true);
                this.gameTypeSwapText.setEnabled(true);
                this.puzzleSize33Text.setEnabled(true);
                this.puzzleSize44Text.setEnabled(true);
                this.puzzleSize55Text.setEnabled(true);
                this.puzzleSize66Text.setEnabled(true);
                this.timerElapsedText.setEnabled(true);
                this.timerRemainedText.setEnabled(true);
            }
            // Any value other than VISIBLE or INVISIBLE hides the table with GONE.
            if (visiblity == View.VISIBLE) {
                table.setVisibility(View.VISIBLE);
            } else if (visiblity == View.INVISIBLE) {
                table.setVisibility(View.INVISIBLE);
            } else {
                table.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Greys out the coin icon with saturation 0 at zero or fewer coins and shows it in full color
     * otherwise. It then sets the icon as the text view's background, using setBackground on API
     * 16 and later and setBackgroundDrawable before that.
     */
    protected static void setFcoinIconState(NemoPuzzleActivity activity, int fcoin, TextView fcoinImageText) {
        if (activity != null && fcoinImageText != null) {
            final Drawable image = activity.getResources().getDrawable(R.drawable.ic_f_coin);
            if (fcoin <= 0) {
                final ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                image.setColorFilter(new ColorMatrixColorFilter(matrix));
            } else {
                final ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(1);
                image.setColorFilter(new ColorMatrixColorFilter(matrix));
            }
            if (Build.VERSION.SDK_INT >= 16) {
                fcoinImageText.setBackground(image);
            } else {
                fcoinImageText.setBackgroundDrawable(image);
            }
        }
    }
    
    /**
     * Restarts the game when mode is not 4 and value is null or empty. Mode 4 with a null value
     * only logs, and every other combination does nothing.
     */
    static void handlePlayButtonClick(NemoPuzzleActivity activity, int mode, String value) {
        Logger.verbose(TAG, "handle play btn click mode " + mode + ", " + value + ", false");
        if (mode != 4 && (value == null || value.equals(""))) {
            activity.restartGame();
        } else if (value == null) {
            Logger.warn(TAG, "can not handle play btn click");
        }
    }
    
    /**
     * Only a tab of null or "0" changes the buttons, and only while the record dialog is showing.
     * The positive button becomes Reset, the negative stays, and the neutral is hidden. Setting a
     * click listener directly on the button replaces the dialog's own handler, so pressing Reset
     * does not close the dialog by itself.
     */
    static void switchRecordDialogButtons(NemoPuzzleActivity activity, String tab) {
        Button neutralBtn = null;
        Logger.debug(TAG, "switch record dialog buttons " + tab);
        Button positiveBtn;
        Button negativeBtn;
        if (activity.recordDialog != null && activity.recordDialog.isShowing()) {
            positiveBtn = activity.recordDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            negativeBtn = activity.recordDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            neutralBtn = activity.recordDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        } else {
            negativeBtn = null;
            positiveBtn = null;
        }
        if (tab != null && !tab.equals("0")) {
            Logger.warn(TAG, "switch record dialog buttons nothing " + tab);
        } else if (activity.recordDialog != null && activity.recordDialog.isShowing()) {
            if (positiveBtn != null) {
                positiveBtn.setText(R.string.nemopuzzle_dialog_button_str_reset);
                positiveBtn.setOnClickListener(activity.recordResetListener);
                positiveBtn.setVisibility(View.VISIBLE);
            } else {
                Logger.warn(TAG, "Record dialog positive btn null");
            }
            if (negativeBtn != null) {
                negativeBtn.setVisibility(View.VISIBLE);
            } else {
                Logger.warn(TAG, "Record dialog negative btn null");
            }
            if (neutralBtn != null) {
                neutralBtn.setVisibility(View.GONE);
            } else {
                Logger.warn(TAG, "Record dialog neutral btn null");
            }
        } else {
            Logger.warn(TAG, "Champ record tab change but dialog not showing " + activity.recordDialog);
        }
    }
    
    /**
     * Works only while the billing dialog is showing. It sets the message, shows or hides the
     * spinner, and enables the start and restore buttons as asked, while cancel stays enabled. It
     * expects the content and spinner views to exist in the dialog layout.
     */
    void updateBillingDialog(String message, 
            boolean showProgress, boolean positiveButton, boolean neutralButton) {
        Logger.debug(TAG, "update billing dialog " + message + ", " + showProgress + 
                ", " + positiveButton + ", " + neutralButton + ", true");
        if (this.billingDialog == null || !this.billingDialog.isShowing()) {
            Logger.warn(TAG, "no billing dialog");
        } else {
            final TextView content = (TextView) this.billingDialog.findViewById(
                    R.id.nemopuzzle_billing_content);
            final ProgressBar progress = (ProgressBar) this.billingDialog.findViewById(
                    R.id.nemopuzzle_billing_pb);
            final Button positiveBtn = this.billingDialog.getButton(
                    AlertDialog.BUTTON_POSITIVE);
            final Button restoreBtn = this.billingDialog.getButton(
                    AlertDialog.BUTTON_NEUTRAL);
            final Button cancelBtn = this.billingDialog.getButton(
                    AlertDialog.BUTTON_NEGATIVE);
            if (positiveBtn != null) {
                positiveBtn.setEnabled(positiveButton);
            }
            if (restoreBtn != null) {
                restoreBtn.setEnabled(neutralButton);
            }
            if (cancelBtn != null) {
                cancelBtn.setEnabled(true);
            }
            content.setText(message);
            if (showProgress) {
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Posts an UpgradeViewUpdateTask with both flags to the handler, so the view change runs there
     * rather than on the caller's thread. It does nothing after the handler is cleared.
     */
    synchronized void scheduleUpgradeLayout(boolean visible, boolean checking) {
        Logger.debug(TAG, "upgrade layout " + visible + ", " + checking);
        if (this.handler != null) {
            this.handler.post(new UpgradeViewUpdateTask(this, visible, checking));
        }
    }
    
    /**
     * Central route for numbered actions. Ids outside 9527..9572 are rejected. A pooled Message
     * carries the id, both ints and an optional bundle to the handler, and the method returns true
     * only if it was queued. Example: postActionWithArgs(9564, 1, 6) sends what 9564, arg1 1 and
     * arg2 6 with no bundle.
     */
    private boolean postActionMessage(final int action, int arg1, int arg2, Bundle bundle) {
        boolean posted = false;
        // valid action ids are 9527..9572
        if (action < 9527 || action > 9572) {
            Logger.warn(TAG, "action not execute because unknown " + action);
        } else {
            final Message msg = Message.obtain();
            if (msg == null) {
                Logger.warn(TAG, "action not execute because null message " + action);
            } else {
                msg.what = action;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                if (bundle != null) {
                    msg.setData(bundle);
                }
                if (this.handler != null) {
                    this.handler.sendMessage(msg);
                    posted = true;
                } else {
                    Logger.warn(TAG, "action not execute because null handle " + action);
                }
            }
        }
        return posted;
    }
    
    /**
     * With a valid session, the dialog shows the not-paid message with both buttons enabled.
     * Otherwise a login starts and its result goes to BillingUserCheckListener. Without the social
     * SDK the dialog shows the restore-failed message with only restore enabled. Both paths that
     * skip the login also request the ad.
     */
    static void checkBillingUser(NemoPuzzleActivity activity) {
        Logger.debug(TAG, "billing check user");
        if (socialSdk != null) {
            if (socialSdk.isSessionValid(activity)) {
                Logger.debug(TAG, "billing check user valid");
                activity.updateBillingDialog(activity.getResources().getString(
                        R.string.nemopuzzle_billing_msg_not_paid_yet), false, true, true);
                activity.showAd();
            } else {
                Logger.debug(TAG, "billing check user invalid");
                socialSdk.login(activity, loginData, new BillingUserCheckListener(activity));
            }
        } else {
            Logger.warn(TAG, "sdk not init");
            activity.updateBillingDialog(activity.getResources().getString(
                    R.string.nemopuzzle_billing_msg_restore_fail), false, false, true);
            activity.showAd();
        }
    }
    
    /**
     * New Image is usable only for sources 1, 2 and 5, and Preference is off for sources 0 and 4.
     * The method returns false when there is no puzzle view and true otherwise, and it needs
     * puzzleSettings to be non-null.
     */
    final boolean updateShortcutButtons() {
        boolean result = true;
        if (this.puzzleView == null) {
            result = false;
        } else {
            this.puzzleView.getPuzzleType();
            final int imageSource = this.puzzleSettings.getImageSource();
            
            if (imageSource == 2 || imageSource == 1 || imageSource == 5) {
                this.newImageButton.setEnabled(true);
                this.newImageButton.setClickable(true);
            } else {
                this.newImageButton.setEnabled(false);
                this.newImageButton.setClickable(false);
            }
            
            if (imageSource == 0 || imageSource == 4) {
                this.preferenceButton.setEnabled(false);
                this.preferenceButton.setClickable(false);
            } else {
                this.preferenceButton.setEnabled(true);
                this.preferenceButton.setClickable(true);
            }
        }
        return result;
    }
    
    /**
     * Posts ShowAdRunnable to the handler when the handler exists.
     */
    final void showAd() {
        Logger.debug(TAG, "show ad");
        if (this.handler != null) {
            this.handler.post(new ShowAdRunnable(this));
        }
    }
    
    /**
     * Restarts only with at least one coin: it queues action 9564 (arg1 1, arg2 6) and restarts
     * the view. With no coins it shows the not-enough toast and, unless the view type is 0,
     * reinitializes the view. It returns whether the restart ran.
     */
    final boolean restartGame() {
        boolean result = false;
        if (this.puzzleView == null) {
            Logger.warn(TAG, "can not start game. puzzle view null");
        } else {
            Logger.warn(TAG, "Restart game FCoin " + this.getFcoinCount());
            if (this.getFcoinCount() > 0) {
                this.postActionWithArgs(9564, 1, 6);
                if (this.puzzleView != null) {
                    this.puzzleView.restartGame();
                    result = true;
                } else {
                    Logger.warn(TAG, "can not restart game. null view");
                }
            } else {
                this.notifyFcoinNotEnough();
                Logger.warn(TAG, "Restart game failed! FCoin not enough " + 
                        this.getFcoinCount());
                if (this.puzzleView != null && 
                        this.puzzleView.getPuzzleType() != 0) {
                    this.puzzleView.initialize(false);
                }
            }
        }
        return result;
    }
    
    /**
     * Height in pixels of the default display, read from its metrics.
     */
    final float getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    
    /**
     * Undoes toggleMorePage: it shows the main controls again, passes the settings to the view's
     * refreshControls and hides the more page. A paused game resumes, and an idle game shows its
     * hint or enables the sensor, but only when no panel is open.
     */
    final void restoreMainView() {
        if (this.shortcutBackImage != null) {
            this.shortcutBackImage.setVisibility(View.GONE);
        }
        
        if (this.moreButton != null) {
            this.moreButton.setVisibility(View.VISIBLE);
        }
        
        if (this.shortcutIndicator != null) {
            this.shortcutIndicator.setVisibility(View.VISIBLE);
        }
        
        if (this.timerStepLayout != null) {
            this.timerStepLayout.setVisibility(View.VISIBLE);
        }
        
        if (this.puzzleView != null) {
            int puzzleState = this.puzzleView.getPuzzleType();
            this.puzzleView.setVisibility(View.VISIBLE);
            this.puzzleView.refreshControls(this.puzzleSettings);
            
            if (puzzleState == 2) {
                if (!this.isControlPanelVisible() && !this.isShortcutPanelVisible()) {
                    this.puzzleView.resumeGame();
                }
            } else if (puzzleState == -1 || puzzleState == 0 || 
                    puzzleState == 3 || puzzleState == 4) {
                if (!this.isControlPanelVisible() && !this.isShortcutPanelVisible()) {
                    // If allowMessages was cleared, the hint is skipped this once and the flag is
                    // set back to true.
                    if (this.puzzleSettings.getImageSource() == 2) {
                        if (allowMessages) {
                            enableSensor();
                        } else {
                            allowMessages = true;
                        }
                    } else if (this.puzzleSettings.getImageSource() == 1) {
                        if (allowMessages) {
                            this.showHintToast(1);
                        } else {
                            allowMessages = true;
                        }
                    } else if (this.puzzleSettings.getImageSource() == 5) {
                        if (allowMessages) {
                            this.showHintToast(5);
                        } else {
                            allowMessages = true;
                        }
                    }
                }
            }
        }
        
        if (this.morePageController != null) {
            this.moreButton.setVisibility(View.VISIBLE);
            this.morePageController.hide();
        }
    }
    
    /**
     * The about text lists, one per line: the version (left out if the package lookup fails), the
     * build date, an SNS page link for versions 0 and 1, the image source link and the music
     * terms. Linkify turns web URLs into link spans, and LinkMovementMethod makes them tappable.
     */
    private AlertDialog createAboutDialog() {
        final LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup v = (ViewGroup) li.inflate(R.layout.nemo_puzzle_about_layout, null);
        final TextView about = (TextView) v.findViewById(R.id.nemopuzzle_about_content);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        String versionStr = null;
        final Resources res = this.getResources();
        try {
            versionStr = res.getString(R.string.nemopuzzle_about_version) + 
                ": " + this.getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "About dialog NameNotFoundException " + e);
            e.printStackTrace();
        }
        String buildDate = res.getString(R.string.nemopuzzle_about_build_date) + ": " +
                res.getString(R.string.build_date);
        
        String facebookLink = null;
        if (sdkVersion == 0 || sdkVersion == 1) {
            facebookLink = this.getText(R.string.nemopuzzle_sns_facebook_page) + ": " +
                    this.getText(R.string.facebook_page_url);
        }
        String imageSourceLink = this.getText(R.string.nemopuzzle_champ_image_source_title) + ": " +
                this.getText(R.string.game_image_url);
        String bgMusicLink = this.getText(R.string.nemopuzzle_about_bg_music_title) + ": " +
                this.getText(R.string.bg_music_term_of_use);
        
        String message = "";
        
        if (versionStr != null) {
            message = message + versionStr + "\n";
        }
        message = message + buildDate + "\n";
        
        if (facebookLink != null) {
            message = message + facebookLink + "\n";
        }
        message = message + imageSourceLink + "\n";
        message = message + bgMusicLink + "\n";
        
        SpannableString str = new SpannableString(message);
        Linkify.addLinks(str, Linkify.WEB_URLS);
        about.setText(str);
        about.setMovementMethod(LinkMovementMethod.getInstance());
        return builder
            .setTitle(R.string.nemopuzzle_about_title)
            .setView(v)
            .setPositiveButton(R.string.nemopuzzle_dialog_button_str_ok, new DismissDialog3Listener(this))
            .create();
    }
    
    /**
     * Dismisses the like dialog and removes managed dialog 8, so it is built again next time. The
     * field keeps its reference.
     */
    final void dismissLikeSnsDialog() {
        if (this.likeSnsDialog != null) {
            this.likeSnsDialog.dismiss();
        }
        removeDialog(8);
    }
    
    /**
     * Cancels any toast from DialogUtil and builds a new one each time, so only one is visible.
     */
    private synchronized void showPressBackAgainToast() {
        if (this.puzzleView == null) {
            Logger.warn(TAG, "Notify press back again failed.");
        } else {
            // Builds the toast from nemo_puzzle_toast_layout on a rounded background in the shared
            // colors, with the alert icon and the press-again text. It shows centered and long.
            final GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(NemoPuzzleActivity.backgroundColor);
            gradientDrawable.setCornerRadius(5);
            gradientDrawable.setStroke(0, NemoPuzzleActivity.foregroundColor);
            
            final LayoutInflater inflater = getLayoutInflater();
            final View layout = inflater.inflate(R.layout.nemo_puzzle_toast_layout, 
                    (ViewGroup) findViewById(R.id.nemopuzzle_toast_layout_root));
            layout.setBackgroundDrawable(gradientDrawable);
            
            ImageView image = (ImageView) layout.findViewById(R.id.nemopuzzle_toast_image);
            TextView text = (TextView) layout.findViewById(R.id.nemopuzzle_toast_text);
            
            image.setImageResource(R.drawable.ic_dialog_alert);
            text.setText(R.string.nemopuzzle_quit_press_again);
            text.setTextColor(NemoPuzzleActivity.foregroundColor);
            
            DialogUtil.cancelToast();
            this.toast = new Toast(this);
            this.toast.setGravity(Gravity.CENTER, 0, 0);
            this.toast.setDuration(Toast.LENGTH_LONG);
            this.toast.setView(layout);
            this.toast.show();
        }
    }
    
    final synchronized void notifyFcoinNotEnough() {
        if (this.puzzleView == null) {
            Logger.warn(TAG, "Notify fcoin not enough failed.");
        } else {
            final String message = this.getResources().getString(
                    R.string.nemopuzzle_main_str_fcoin_not_enough);
            // seconds left until the next coin is earned
            int timer = (int) (120.0F - fcoinSecondsOffset);
            // Shows the not-enough toast, plus a second line with the wait while the computed wait
            // is positive. Example: an offset of 45.5 gives 74.5, cast to 74. At an offset of 120
            // or more, the wait line is dropped.
            String originalWait = null;
            if (timer > 0) {
                originalWait = this.getResources().getString(
                        R.string.nemopuzzle_main_str_obtain_fcoin_wait_1) + " " +
                        timer + " " + 
                        this.getResources().getString(
                        R.string.nemopuzzle_main_str_obtain_fcoin_wait_2);
            }
            
            DialogUtil.showToast(this, 
                originalWait == null ? message : (message + "\n" + originalWait),
                R.drawable.ic_nemo_puzzle, NemoPuzzleActivity.foregroundColor, 
                NemoPuzzleActivity.backgroundColor, 0);
        }
    }
    
    private synchronized void finalizeActivity() {
        // Releases everything the activity holds, in this order: sensor, worker thread, coin
        // timer, update dialogs, more page, photo task, toasts and dialogs, puzzle view, records,
        // SDK references, handler, listeners, sounds and music. finishAndQuit and onDestroy both
        // call it, so it can run twice; each step checks for null first.
        Logger.verbose(TAG, "Finalize activity");
        
        // The sensor is disabled before it is released, so no callback arrives during teardown.
        disableSensor();
        if (sensorHelper != null) {
            sensorHelper.release();
            sensorHelper = null;
        }
        if (this.workHandler != null) {
            this.workHandler = null;
        }
        if (this.workThread != null) {
            final HandlerThread tempThread = this.workThread;
            // Quitting the looper discards tasks still queued on workHandler, such as a pending
            // PostLayoutRunnable.
            this.workThread.getLooper().quit();
            this.workThread.quit();
            tempThread.interrupt();
            this.workThread = null;
        }
        
        this.launchTime = 0L;
        // stopFcoinTimer also saves the online time and stamps the offline time that
        // syncFcoinTimer reads at the next start.
        this.stopFcoinTimer();
        
        if (this.updateChecker != null) {
            this.updateChecker.dismissAll();
            this.updateChecker = null;
        }
        
        if (this.morePageController != null) {
            this.morePageController.destroy();
            this.morePageController = null;
        }
        if (this.defaultPhotoLoader != null) {
            DefaultPhotoLauncher.cancelTask();
            this.defaultPhotoLoader = null;
        }
        
        DialogUtil.cancelToast();
        if (this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }
        
        if (this.likeSnsDialog != null) {
            this.likeSnsDialog.dismiss();
            removeDialog(8);
            this.likeSnsDialog = null;
        }
        
        if (this.recordDialogAlt != null) {
            this.recordDialogAlt.dismiss();
            removeDialog(1);
            this.recordDialogAlt = null;
        }
        
        if (this.puzzleView != null) {
            this.puzzleView.finalizeView();
            this.puzzleView.setOnTouchListener(null);
            this.puzzleView = null;
        }
        
        if (this.timerValueText != null) {
            this.timerValueText = null;
        }
        if (this.stepCountText != null) {
            this.stepCountText = null;
        }
        
        if (this.externalUri != null) {
            this.externalUri = null;
        }
        if (this.recordManager != null) {
            this.recordManager.releaseResources();
            this.recordManager = null;
        }
        if (accountSdk != null) {
            accountSdk = null;
        }
        if (socialSdk != null) {
            socialSdk = null;
        }
        if (currentUser != null) {
            currentUser = null;
        }
        
        // From here on, the methods that post to the handler skip their work.
        if (this.handler != null) {
            this.handler = null;
        }
        
        if (this.shortcutHintImage != null) {
            this.shortcutHintImage.setOnTouchListener(null);
            this.shortcutHintImage = null;
        }
        if (this.shortcutStartImage != null) {
            this.shortcutStartImage.setOnTouchListener(null);
            this.shortcutStartImage = null;
        }
        if (this.shortcutGiveUpImage != null) {
            this.shortcutGiveUpImage.setOnTouchListener(null);
            this.shortcutGiveUpImage = null;
        }
        if (this.shortcutGameTypeImage != null) {
            this.shortcutGameTypeImage.setOnTouchListener(null);
            this.shortcutGameTypeImage = null;
        }
        if (this.shortcutPuzzleSizeImage != null) {
            this.shortcutPuzzleSizeImage.setOnTouchListener(null);
            this.shortcutPuzzleSizeImage = null;
        }
        if (this.shortcutTimerTypeImage != null) {
            this.shortcutTimerTypeImage.setOnTouchListener(null);
            this.shortcutTimerTypeImage = null;
        }
        if (this.shortcutImageSourceImage != null) {
            this.shortcutImageSourceImage.setOnTouchListener(null);
            this.shortcutImageSourceImage = null;
        }
        if (this.reservedImageA != null) {
            this.reservedImageA.setOnTouchListener(null);
            this.reservedImageA = null;
        }
        if (this.shortcutSoundEffectImage != null) {
            this.shortcutSoundEffectImage.setOnTouchListener(null);
            this.shortcutSoundEffectImage = null;
        }
        if (this.selectImageView != null) {
            this.selectImageView = null;
        }
        if (this.shakeImageView != null) {
            this.shakeImageView = null;
        }
        
        // Each sound is unloaded and its id reset to -1 before the pool itself is released.
        if (this.soundPool != null) {
            this.soundPool.unload(this.bulleSoundId);
            this.soundPool.unload(this.winSoundId);
            this.soundPool.unload(this.looseSoundId);
            this.bulleSoundId = -1;
            this.winSoundId = -1;
            this.looseSoundId = -1;
            this.soundPool.release();
            this.soundPool = null;
        }
        
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Requests a garbage collection only on versions before Ice Cream Sandwich.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            System.gc();
        }
    }
    
    /**
     * Posts SnsLayoutRefreshTask now and SnsUserInfoLoadTask 500 ms later. Nothing happens without
     * the SDK or the handler.
     */
    final synchronized void refreshSnsLayout() {
        if (accountSdk != null && this.handler != null) {
            Logger.debug(TAG, "refresh sns layout" + this.isControlPanelVisible() + 
                    (puzzleView != null ? (Object) Integer.valueOf(this.puzzleView.getPuzzleType()) : "no view"));
            this.handler.post(new SnsLayoutRefreshTask(this));
            this.handler.postDelayed(new SnsUserInfoLoadTask(this), 500L);
        }
    }
    
    /**
     * Chooses the SNS path from the session. Without a valid session it posts SnsLayoutUpdateTask
     * and, 500 ms later, SnsLoginTask. With one it posts SnsLoadingShowTask and, 500 ms later,
     * SnsLogoutTask.
     */
    private synchronized void updateSnsLayout() {
        Logger.verbose(TAG, "update sns layout " + this.isControlPanelVisible() + 
                (puzzleView != null ? (Object) Integer.valueOf(this.puzzleView.getPuzzleType()) : "no view"));
        if (accountSdk != null && this.handler != null) {
            if (!accountSdk.isSessionValid(this)) {
                this.handler.post(new SnsLayoutUpdateTask(this));
                this.handler.postDelayed(new SnsLoginTask(this), 500L);
            } else {
                this.handler.post(new SnsLoadingShowTask(this));
                this.handler.postDelayed(new SnsLogoutTask(this), 500L);
            }
        }
    }
    
    /**
     * Shows the upgrade row, then initializes the billing module, whose result goes to
     * BillingInitListener. Without the SDK the row is hidden again at once.
     */
    final void checkBilling() {
        Logger.debug(TAG, "check billing");
        
        scheduleUpgradeLayout(true, false);
        
        Logger.verbose(TAG, "is paid...local false");
        
        if (accountSdk != null) {
            accountSdk.initBillingModule(this, new BillingInitListener(this));
        } else {
            Logger.warn(TAG, "sdk not init");
            scheduleUpgradeLayout(false, false);
        }
    }
    
    /**
     * Version code from the package manager, or -1 for a null context or a failed lookup.
     */
    protected static int getVersionCode(Context context) {
        int versionCode = -1;
        if (context == null) {
            Logger.warn(TAG, "Current version failed. Illegal argument " + context);
        } else {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.warn(TAG, "Current version NameNotFoundException " + e);
                e.printStackTrace();
            }
        }
        return versionCode;
    }
    
    /**
     * Runs refreshViewsRunnable on the UI thread, at once if already on it. It then queues
     * AddFcoinTask with both ints on the worker thread; that step is skipped before init or after
     * teardown.
     */
    final synchronized void scheduleFcoinRefresh(int point, int news) {
        runOnUiThread(this.refreshViewsRunnable);
        if (accountSdk != null && this.workHandler != null) {
            this.workHandler.post(new AddFcoinTask(this, point, news));
        }
    }
    
    /**
     * Reuses the existing progress dialog with the new message and shows it if hidden. Otherwise
     * it builds an indeterminate, cancelable one.
     */
    static void showLoadingDialog(NemoPuzzleActivity activity, String message) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.setMessage(message);
            if (!activity.loadingDialog.isShowing()) {
                activity.loadingDialog.show();
            }
        } else {
            activity.loadingDialog = new ProgressDialog(activity);
            activity.loadingDialog.setMessage(message);
            activity.loadingDialog.setIndeterminate(true);
            activity.loadingDialog.setCancelable(true);
            activity.loadingDialog.show();
        }
    }
    
    /**
     * Version name, or an empty string for a null context or a failed lookup. startBilling passes
     * it as a billing parameter.
     */
    private static String getVersionName(Context context) {
        String versionName = "";
        if (context == null) {
            Logger.warn(TAG, "Current version failed. Illegal argument " + context);
        } else {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.warn(TAG, "Current version NameNotFoundException " + e);
                e.printStackTrace();
                versionName = "";
            }
        }
        return versionName;
    }
    
    /**
     * Runs refreshSnsRunnable on the UI thread and queues MinusFcoinTask with both ints on the
     * worker thread. The worker step is skipped without the SDK or the worker handler.
     */
    final synchronized void scheduleSnsRefresh(int point, int fcoin) {
        runOnUiThread(this.refreshSnsRunnable);
        if (accountSdk != null && this.workHandler != null) {
            this.workHandler.post(new MinusFcoinTask(this, point, fcoin));
        }
    }
    
    /**
     * Posts an AlertRunnable carrying the message to the handler.
     */
    static void postStatusMessage(NemoPuzzleActivity activity, String message) {
        if (activity.handler != null) {
            activity.handler.post(new AlertRunnable(activity, message));
        }
    }
    
    /**
     * Opens the option table of the tapped shortcut and closes the other three. For the default
     * photo, it first applies the default settings again and syncs the view's icons. An id that is
     * not one of the four shortcuts closes every table and returns false.
     */
    static boolean prepareShortcutMenu(NemoPuzzleActivity activity, int id) {
        boolean handled = true;
        Logger.verbose(TAG, "prepare shortcut menu " + id);
        if (activity.puzzleView != null && activity.puzzleSettings != null && 
                activity.puzzleSettings.getImageSource() == 0) {
            activity.puzzleSettings = PuzzleConfig.applyDefaultPhotoSettings(
                    activity, activity.achievementManager, activity.puzzleSettings);
            activity.puzzleSettings.reload(activity, 0);
            Logger.debug(TAG, "enter default photo setting " + activity.puzzleSettings.describe());
            activity.puzzleView.setImageSourceIcon(0);
            activity.puzzleView.setSizeIcon(activity.puzzleSettings.getSizeX());
            activity.puzzleView.setTimerTypeIcon(activity.puzzleSettings.getTimerType());
            activity.puzzleView.setGameTypeIcon(activity.puzzleSettings.getGameType());
        }
        switch (id) {
        case R.id.nemopuzzle_main_shortcut_image_source:
            Logger.verbose(TAG, " image source " + id + ", " + activity.shortcutImageSourceImage.getVisibility());
            if (activity.trackingEnabled) {
                activity.tracker.a("Shortcut", "onClick", "ImageSource");
            }
            // The table opens and the button is highlighted only while the button is visible. The
            // other tables close in every case.
            if (activity.imageSourceTable != null && 
                    activity.shortcutImageSourceImage.getVisibility() == View.VISIBLE) {
                activity.setShortcutTableVisibility(activity.imageSourceTable, View.VISIBLE);
                activity.shortcutImageSourceImage.setBackgroundResource(R.color.menu_selected);
            }
            if (activity.gameTypeTable != null) {
                activity.setShortcutTableVisibility(activity.gameTypeTable, View.GONE);
                activity.shortcutGameTypeImage.setBackgroundResource(android.R.color.transparent);
            }
            if (activity.puzzleSizeTable != null) {
                activity.setShortcutTableVisibility(activity.puzzleSizeTable, View.GONE);
                activity.shortcutPuzzleSizeImage.setBackgroundResource(android.R.color.transparent);
            }
            if (activity.timerTypeTable != null) {
                activity.setShortcutTableVisibility(activity.timerTypeTable, View.GONE);
                activity.shortcutTimerTypeImage.setBackgroundResource(android.R.color.transparent);
            }
            break;
        case R.id.nemopuzzle_main_shortcut_timer_type:
            Logger.verbose(TAG, " timer type " + id + ", " + activity.shortcutTimerTypeImage.getVisibility());
            if (activity.trackingEnabled) {
                activity.tracker.a("Shortcut", "onClick", "TimerType");
            }
            if (activity.timerTypeTable != null && 
                    activity.shortcutTimerTypeImage.getVisibility() == View.VISIBLE) {
                activity.setShortcutTableVisibility(activity.timerTypeTable, View.VISIBLE);
                activity.shortcutTimerTypeImage.setBackgroundResource(R.color.menu_selected);
            }
            if (activity.gameTypeTable != null) {
                activity.setShortcutTableVisibility(activity.gameTypeTable, View.GONE);
                activity.shortcutGameTypeImage.setBackgroundResource(android.R.color.transparent);
            }
            if (activity.puzzleSizeTable != null) {
                activity.setShortcutTableVisibility(activity.puzzleSizeTable, View.GONE);
                activity.shortcutPuzzleSizeImage.setBackgroundResource(android.R.color.transparent);
            }
            if (activity.imageSourceTable != null) {
                activity.setShortcutTableVisibility(activity.imageSourceTable, View.GONE);
                activity.shortcutImageSourceImage.setBackgroundResource(android.R.color.transparent);
            }
            break;
        case R.id.nemopuzzle_main_shortcut_puzzle_size:
            Logger.verbose(TAG, " puzzle size " + activity.shortcutPuzzleSizeImage.getVisibility());
            if (activity.trackingEnabled) {
                activity.tracker.a("Shortcut", "onClick", "PuzzleSize");
            }
            if (activity.puzzleSizeTable != null && 
                    activity.shortcutPuzzleSizeImage.getVisibility() == View.VISIBLE) {
                activity.setShortcutTableVisibility(activity.puzzleSizeTable, View.VISIBLE);
                activity.shortcutPuzzleSizeImage.setBackgroundResource(R.color.menu_selected);
            }
            if (activity.gameTypeTable != null) {
                activity.setShortcutTableVisibility(activity.gameTypeTable, View.GONE);
                activity.shortcutGameTypeImage.setBackgroundResource(android.R.color.transparent);
            }
            if (activity.timerTypeTable != null) {
                activity.setShortcutTableVisibility(activity.timerTypeTable, View.GONE);
                activity.shortcutTimerTypeImage.setBackgroundResource(android.R.color.transparent);
            }
            if (activity.imageSourceTable != null) {
                activity.setShortcutTableVisibility(activity.imageSourceTable, View.GONE);
                activity.shortcutImageSourceImage.setBackgroundResource(android.R.color.transparent);
            }
            break;
        case R.id.nemopuzzle_main_shortcut_game_type:
            Logger.verbose(TAG, " game type " + activity.shortcutGameTypeImage.getVisibility());
            if (activity.trackingEnabled) {
                activity.tracker.a("Shortcut", "onClick", "GameType");
            }
            if (activity.gameTypeTable != null && 
                    activity.shortcutGameTypeImage.getVisibility() == View.VISIBLE) {
                activity.setShortcutTableVisibility(activity.gameTypeTable, View.VISIBLE);
                activity.shortcutGameTypeImage.setBackgroundResource(R.color.menu_selected);
            }
            if (activity.puzzleSizeTable != null) {
                activity.setShortcutTableVisibility(activity.puzzleSizeTable, View.GONE);
                activity.shortcutPuzzleSizeImage.setBackgroundResource(android.R.color.transparent);
            }
            if (activity.timerTypeTable != null) {
                activity.setShortcutTableVisibility(activity.timerTypeTable, View.GONE);
                activity.shortcutTimerTypeImage.setBackgroundResource(android.R.color.transparent);
            }
            if (activity.imageSourceTable != null) {
                activity.setShortcutTableVisibility(activity.imageSourceTable, View.GONE);
                activity.shortcutImageSourceImage.setBackgroundResource(android.R.color.transparent);
            }
            break;
        default:
            Logger.verbose(TAG, " default " + id);
            if (activity.puzzleSizeTable != null) {
                activity.setShortcutTableVisibility(activity.puzzleSizeTable, View.GONE);
                activity.shortcutPuzzleSizeImage.setBackgroundResource(android.R.color.transparent);
            }
            if (activity.timerTypeTable != null) {
                activity.setShortcutTableVisibility(activity.timerTypeTable, View.GONE);
                activity.shortcutTimerTypeImage.setBackgroundResource(android.R.color.transparent);
            }
            if (activity.imageSourceTable != null) {
                activity.setShortcutTableVisibility(activity.imageSourceTable, View.GONE);
                activity.shortcutImageSourceImage.setBackgroundResource(android.R.color.transparent);
            }
            if (activity.gameTypeTable != null) {
                activity.setShortcutTableVisibility(activity.gameTypeTable, View.GONE);
                activity.shortcutGameTypeImage.setBackgroundResource(android.R.color.transparent);
            }
            handled = false;
            break;
        }
        return handled;
    }
    
    /**
     * Gives the leaderboard id of each square size from 3 to 6. Any other size, including a
     * non-square one, gives null.
     */
    static String getLeaderboardId(int sizeX, int sizeY) {
        return sizeX == 3 && sizeY == 3 ? "LQHAdj4syiVYo"
                : sizeX == 4 && sizeY == 4 ? "LGZKrFIcpz4Mk"
                : sizeX == 5 && sizeY == 5 ? "LeSlOXy5f9T5a" 
                : sizeX == 6 && sizeY == 6 ? "LiKqerBW6Zira" : null;
    }
    
    /**
     * Handles the sound toggle and give up. Sound needs state 1 or 2, and give up needs state 0,
     * 1, 2 or 3. Neither runs while hasStateFlag(16) is true. The method returns true only when
     * the action is accepted.
     */
    static boolean handleShortcutItem(NemoPuzzleActivity activity, int id) {
        boolean handled = false;
        if (activity.puzzleView != null) {
            final int puzzleState = activity.puzzleView.getPuzzleType();
            final boolean busy = activity.puzzleView.hasStateFlag(16);
            Logger.debug(TAG, "shortcut item selected " + id + ", " + puzzleState);
            switch (id) {
            case R.id.nemopuzzle_main_shortcut_sound_effect:
                if ((puzzleState != 1 && puzzleState != 2) || busy) {
                    Logger.warn(TAG, "can not handle shortcut item " + id + ", " + puzzleState);
                    break;
                }
                if (activity.trackingEnabled) {
                    activity.tracker.a("Shortcut", "onClick", "SoundEffect");
                }
                activity.puzzleView.toggleSound(activity, activity.puzzleSettings);
                handled = true;
                break;
            case R.id.nemopuzzle_main_shortcut_give_up:
                if ((puzzleState != 0 && puzzleState != 1 && puzzleState != 3 && puzzleState != 2) || busy) {
                    Logger.warn(TAG, "can not handle shortcut item " + id + ", " + puzzleState);
                    break;
                }
                if (activity.trackingEnabled) {
                    activity.tracker.a("Shortcut", "onClick", "GiveUp");
                }
                // Source 4 skips the give-up work but still counts as handled. Otherwise a status
                // update runs on the handler, and PostLayoutRunnable runs on the worker thread
                // after 1000 ms.
                if (activity.puzzleSettings.getImageSource() != 4) {
                    if (activity.handler != null) {
                        activity.handler.post(new UpdateStatusRunnable(activity));
                    }
                    if (activity.workHandler != null) {
                        activity.workHandler.postDelayed(new PostLayoutRunnable(activity), 1000L);
                    }
                }
                handled = true;
                break;
            default:
                Logger.warn(TAG, "unknown item selected " + id);
                break;
            }
        } else {
            Logger.warn(TAG, "can not handle selected " + id);
        }
        return handled;
    }
    
    /**
     * Every id except the SNS row toggles the control panel before acting, so a tap on a panel
     * button closes the open panel. Unknown ids still toggle the panel and then return false.
     */
    final boolean handleControlPanelItem(int id) {
        Logger.verbose(TAG, "Control Panel Selected " + id + ", " + this.isControlPanelVisible());
        if (id != R.id.nemopuzzle_menu_sns_layout) {
            if (this.isControlPanelVisible()) {
                this.hideControlPanel();
            } else {
                this.updateShortcutButtons();
                this.showControlPanel();
            }
        }
        switch (id) {
        case R.id.nemopuzzle_menu_sns_layout:
            this.updateSnsLayout();
            break;
        case R.id.nemopuzzle_menu_btn_show_record:
            if (trackingEnabled) {
                this.tracker.a("ControlPanel", "onClick", "ShowRecord");
            }
            if (this.puzzleView != null) {
                this.postAction(9527);
            }
            break;
        case R.id.nemopuzzle_menu_btn_show_achievement:
            if (trackingEnabled) {
                this.tracker.a("ControlPanel", "onClick", "ShowAchievement");
            }
            if (this.puzzleView != null) {
                this.postAction(9540);
            }
            break;
        case R.id.nemopuzzle_menu_btn_new_image:
            if (trackingEnabled) {
                this.tracker.a("ControlPanel", "onClick", "NewImage");
            }
            if (this.isMorePageShown()) {
                this.restoreMainView();
            }
            if (this.puzzleView != null) {
                final int puzzleState = this.puzzleView.getPuzzleType();
                // Outside states 1 and 2, a new image goes through action 9533, the same action a
                // shake sends. During a game, the view changes the image directly.
                if (puzzleState != 1 && puzzleState != 2) {
                    this.postAction(9533);
                    break;
                }
                this.puzzleView.changeImage(this.puzzleSettings.getImageSource());
            }
            break;
        case R.id.nemopuzzle_menu_btn_share: {
            if (trackingEnabled) {
                this.tracker.a("ControlPanel", "onClick", "Share");
            }
            Logger.debug(TAG, "Share");
            final Resources res = this.getResources();
            String content;
            // The share text depends on sdkVersion: 0 adds the store and page links, 1 adds the
            // page link, and 2 and 3 add the official site. Any other value sends no text.
            if (sdkVersion == 0) {
                content = (String) res.getText(R.string.nemopuzzle_share_content) + "\n\n" + 
                        (String) res.getText(R.string.nemopuzzle_sns_google_play) + ": " + 
                        (String) res.getText(R.string.google_play_url) + "\n" + 
                        (String) res.getText(R.string.nemopuzzle_sns_facebook_page) + ": " + 
                        (String) res.getText(R.string.facebook_page_url);
            } else if (sdkVersion == 1) {
                content = (String) res.getText(R.string.nemopuzzle_share_content) + "\n\n" + 
                        (String) res.getText(R.string.nemopuzzle_sns_facebook_page) + ": " + 
                        (String) res.getText(R.string.facebook_page_url);
            } else if (sdkVersion == 2 || sdkVersion == 3) {
                content = (String) res.getText(R.string.nemopuzzle_share_content) + "\n\n" + 
                        (String) res.getText(R.string.nemopuzzle_official_site) + ": " + 
                        (String) res.getText(R.string.official_site_url);
            } else {
                content = null;
            }
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, 
                    (String) res.getText(R.string.nemopuzzle_share_subject));
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setType("text/plain");
            if (trackingEnabled) {
                this.tracker.a("ShareIntent", "Send", "Share");
            }
            // The chooser result comes back to onActivityResult under request 9542.
            try {
                this.startActivityForResult(Intent.createChooser(intent, 
                        (String) res.getText(R.string.nemopuzzle_share_title)), 9542);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        }
        case R.id.nemopuzzle_menu_btn_update:
            if (trackingEnabled) {
                this.tracker.a("ControlPanel", "onClick", "Update");
            }
            if (this.updateChecker != null) {
                this.updateChecker.checkForUpdate(true, true, null);
            }
            break;
        case R.id.nemopuzzle_menu_btn_preference: {
            if (trackingEnabled) {
                this.tracker.a("ControlPanel", "onClick", "Preference");
            }
            // Set back to true so the hint can show when the user returns from the preferences
            // screen.
            this.allowMessages = true;
            final Intent intent = new Intent();
            intent.setClass(this, NemoPuzzlePreferenceActivity.class);
            this.startActivity(intent);
            break;
        }
        case R.id.nemopuzzle_menu_upgrade_layout:
            if (trackingEnabled) {
                this.tracker.a("ControlPanel", "onClick", "Upgrade");
            }
            this.postAction(9572);
            break;
        case R.id.nemopuzzle_menu_btn_about:
            if (trackingEnabled) {
                this.tracker.a("ControlPanel", "onClick", "About");
            }
            this.postAction(9530);
            break;
        default:
            return false;
        }
        return true;
    }
    
    /**
     * Type 1 builds the post-record dialog, with a leaderboard button only for source 0; it is
     * null for source 4 or missing settings. Type 0 builds the record table dialog with reset,
     * invite and close buttons. Any other type gives null. Touching outside does not cancel either
     * dialog.
     */
    final AlertDialog createRecordDialog(int type) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog dialog;
        if (type == 1) {
            ViewGroup v = (ViewGroup) li.inflate(R.layout.nemo_puzzle_record_layout, null);
            final View line = v.findViewById(R.id.nemopuzzle_line_record);
            final TableLayout snsTable = (TableLayout) v.findViewById(R.id.nemopuzzle_table_record_sns);
            final TextView postConfirm = (TextView) v.findViewById(R.id.nemopuzzle_record_post_to_confirm_label);
            if (this.puzzleSettings != null && this.puzzleSettings.getImageSource() != 4 && postConfirm != null) {
                postConfirm.setText(this.getResources().getString(
                        R.string.nemopuzzle_record_str_post_to_confirm) + " " + 
                        getSnsName(this.getResources()) + "?");
            }
            if (line != null) {
                line.setVisibility(View.VISIBLE);
            }
            if (snsTable != null) {
                snsTable.setVisibility(View.VISIBLE);
            }
            if (this.puzzleSettings != null && this.puzzleSettings.getImageSource() != 4) {
                if (this.puzzleSettings.getImageSource() == 0) {
                    dialog = builder
                            .setTitle(R.string.nemopuzzle_record_title)
                            .setView(v)
                            .setPositiveButton(R.string.nemopuzzle_dialog_button_str_post, 
                                    new NoOpClickListenerOne(this))
                            .setNegativeButton(R.string.nemopuzzle_dialog_button_str_show_leaderboard, 
                                    new NoOpClickListenerTwo(this))
                            .create();
                } else {
                    dialog = builder
                            .setTitle(R.string.nemopuzzle_record_title)
                            .setView(v)
                            .setPositiveButton(R.string.nemopuzzle_dialog_button_str_post, 
                                    new NoOpClickListenerOne(this))
                            .create();
                }
            } else {
                dialog = null;
            }
        } else if (type == 0) {
            ViewGroup v = (ViewGroup) li.inflate(R.layout.nemo_puzzle_record_layout, null);
            final TableLayout contentTable = (TableLayout) v.findViewById(R.id.nemopuzzle_table_record_content);
            // The table is filled for the view's current columns, rows and selected index, which
            // needs puzzleView to be non-null.
            if (this.recordManager != null) {
                this.recordManager.fillRecordTable(this, contentTable, this.puzzleView.getColumns(), 
                        this.puzzleView.getRows(), this.puzzleView.getSelectedIndex());
            }
            dialog = builder
                    .setTitle(R.string.nemopuzzle_record_title)
                    .setView(v)
                    .setPositiveButton(R.string.nemopuzzle_dialog_button_str_reset, 
                            new NoOpClickListenerThree(this))
                    .setNeutralButton(R.string.nemopuzzle_dialog_button_str_invite_friends, 
                            new NoOpClickListenerFour(this))
                    .setNegativeButton(R.string.nemopuzzle_dialog_button_str_close, 
                            new DismissDialogListener(this))
                    .create();
        } else {
            dialog = null;
        }
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }
    
    /**
     * Source 2 shows the shake hint, and sources 1 and 5 show the select-image hint built from
     * three strings. Any other value passes a null message and icon -1 to DialogUtil.
     */
    final synchronized void showHintToast(int imageSource) {
        String message = null;
        int iconId = -1;
        if (imageSource == 2) {
            message = (String) this.getResources().getText(
                    R.string.nemopuzzle_main_str_pick_image_randomly);
            iconId = R.drawable.btn_shake;
        } else if (imageSource == 1 || imageSource == 5) {
            message = (String) this.getResources().getText(R.string.nemopuzzle_main_str_select_a_image_1) + 
                    (String) this.getResources().getText(R.string.nemopuzzle_menu_str_new_image) + 
                    (String) this.getResources().getText(R.string.nemopuzzle_main_str_select_a_image_2);
            iconId = R.drawable.btn_new_image;
        }
        DialogUtil.showToast(this, message, iconId, 
                NemoPuzzleActivity.foregroundColor, NemoPuzzleActivity.backgroundColor, 0);
    }
    
    static void clearRecordDialog(NemoPuzzleActivity activity) {
        activity.recordDialog = null;
    }
    
    protected static AYPLUSSocial getSocialSdk() {
        Logger.verbose(TAG, "get social sdk " + socialSdk);
        return socialSdk;
    }
    
    static void enableStart(NemoPuzzleActivity activity) {
        activity.startAllowed = true;
    }
    
    /**
     * Starts only with at least one coin, queuing action 9564 (arg1 1, arg2 6). With no coins it
     * shows the not-enough toast and clears allowMessages, so the next idle hint is skipped.
     */
    static boolean startGame(NemoPuzzleActivity activity) {
        boolean started = false;
        if (activity.puzzleView == null) {
            Logger.warn(TAG, "can not start game. puzzle view null");
        } else {
            Logger.debug(TAG, "Start game FCoin " + activity.getFcoinCount());
            if (activity.getFcoinCount() > 0) {
                activity.postActionWithArgs(9564, 1, 6);
                if (activity.puzzleView != null) {
                    activity.puzzleView.startGame();
                    started = true;
                } else {
                    Logger.warn(TAG, "can not start game. null view");
                }
            } else {
                activity.notifyFcoinNotEnough();
                Logger.warn(TAG, "Start game failed! FCoin not enough " + activity.getFcoinCount());
                activity.allowMessages = false;
            }
        }
        return started;
    }
    
    /**
     * Closes any open panel, then toggles. If the more page shows, it calls restoreMainView.
     * Otherwise it hides the game controls, pauses a running game or stops the shake sensor when
     * idle with source 2, and shows the back image and the more page.
     */
    static void toggleMorePage(NemoPuzzleActivity activity) {
        if (activity.isControlPanelVisible() || activity.isShortcutPanelVisible()) {
            if (activity.isControlPanelVisible()) {
                activity.hideControlPanel();
            }
            if (activity.isShortcutPanelVisible()) {
                activity.hideShortcutPanel();
            }
        }
        if (activity.isMorePageShown()) {
            activity.restoreMainView();
        } else {
            if (activity.shortcutIndicator != null) {
                activity.shortcutIndicator.setVisibility(View.GONE);
            }
            if (activity.shortcutStartImage != null) {
                activity.shortcutStartImage.setVisibility(View.GONE);
            }
            if (activity.timerStepLayout != null) {
                activity.timerStepLayout.setVisibility(View.GONE);
            }
            if (activity.puzzleView != null) {
                final int puzzleState = activity.puzzleView.getPuzzleType();
                activity.puzzleView.setVisibility(View.INVISIBLE);
                if (puzzleState == 1) {
                    activity.puzzleView.pauseGame();
                } else if ((puzzleState == -1 || puzzleState == 0 || puzzleState == 3 || puzzleState == 4) && 
                        activity.puzzleSettings.getImageSource() == 2) {
                    activity.disableSensor();
                }
            }
            if (activity.moreButton != null) {
                activity.moreButton.setVisibility(View.INVISIBLE);
            }
            if (activity.shortcutBackImage != null) {
                activity.shortcutBackImage.setVisibility(View.VISIBLE);
            }
            if (activity.morePageController != null) {
                activity.morePageController.show();
            }
        }
    }
    
    /**
     * Closes the control panel first so only one panel shows, then slides the shortcut panel in.
     */
    static void showShortcutPanel(NemoPuzzleActivity activity) {
        Logger.verbose(TAG, "Show Shortcut Panel " + activity.getScreenHeight() + ", " + 
                activity.shortcutPanel.getHeight() + ", " + activity.shortcutPanel.getWidth());
        if (activity.isControlPanelVisible()) {
            activity.hideControlPanel();
        }
        activity.shortcutPanel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.show_shortcut_panel));
        activity.shortcutPanel.setVisibility(View.VISIBLE);
    }
    
    /**
     * Deletes the records for the view's current columns and rows. It needs recordManager to be
     * non-null.
     */
    static void resetRecord(NemoPuzzleActivity activity) {
        if (activity.puzzleView != null) {
            activity.recordManager.deleteRecordsBySize(activity.puzzleView.getColumns(), activity.puzzleView.getRows());
        }
    }
    
    /**
     * Same flow as checkBilling, but the result goes to BillingInitFailListener.
     */
    static void restoreBilling(NemoPuzzleActivity activity) {
        Logger.debug(TAG, "restore billing");
        activity.scheduleUpgradeLayout(true, false);
        Logger.verbose(TAG, "is paid...local false");
        if (accountSdk != null) {
            accountSdk.initBillingModule(activity, new BillingInitFailListener(activity));
        } else {
            Logger.warn(TAG, "sdk not init");
            activity.scheduleUpgradeLayout(false, false);
        }
    }
    
    /**
     * Saves the opt-out, so shouldAskLikeSns returns false from now on, then closes the dialog.
     */
    static void neverAskLikeSns(NemoPuzzleActivity activity) {
        PuzzleConfig.saveNeverAskLikeSns(activity);
        activity.dismissLikeSnsDialog();
    }
    
    /**
     * Builds the type 1 post-record dialog.
     */
    static AlertDialog createPostRecordDialog(NemoPuzzleActivity activity) {
        return activity.createRecordDialog(1);
    }
    
    /**
     * allowMessages is cleared so no hint appears on return, and set back to true if the chooser
     * cannot start. imagePickerShown is cleared in onActivityResult for 9541, or at once if the
     * chooser cannot start.
     */
    protected final void showImagePicker() {
        Logger.verbose(TAG, "Image picker show " + this.imagePickerShown);
        if (this.imagePickerShown) {
            Logger.info(TAG, "Image picker is shown!");
        } else {
            final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            try {
                this.allowMessages = false;
                this.imagePickerShown = true;
                this.startActivityForResult(Intent.createChooser(i, (String)
                        this.getResources().getText(R.string.nemopuzzle_main_image_picker_title)), 
                        9541);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                this.allowMessages = true;
                this.imagePickerShown = false;
            } catch (Exception ae) {
                ae.printStackTrace();
                this.allowMessages = true;
                this.imagePickerShown = false;
            }
        }
    }
    
    /**
     * Stops the game, releases resources and finishes. onDestroy later runs finalizeActivity
     * again, which finds most fields already null.
     */
    protected final void finishAndQuit() {
        if (this.puzzleView != null) {
            this.puzzleView.stopGame();
        }
        finalizeActivity();
        this.finish();
    }
    
    /**
     * Queues action 9566.
     */
    protected final void showRecommendPage() {
        Logger.debug(TAG, "show recommend page");
        postAction(9566);
    }
    
    /**
     * The dialog is built only from the custom layout. Its three buttons share
     * likeSnsClickListener, and touching outside does not cancel it.
     */
    protected final AlertDialog createLikeSnsDialog() {
        Logger.verbose(TAG, "create like sns page dialog 1");
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup rootView = (ViewGroup) li.inflate(R.layout.nemo_puzzle_like_sns_page_layout, null);
        rootView.findViewById(R.id.nemopuzzle_like_page_message_tv);
        Button btnYes = (Button) rootView.findViewById(R.id.nemopuzzle_like_sns_btn_ok);
        Button btnNo  = (Button) rootView.findViewById(R.id.nemopuzzle_like_sns_btn_cancel);
        Button btnNever = (Button) rootView.findViewById(R.id.nemopuzzle_like_sns_btn_never);
        
        AlertDialog dlg = builder
                .setView(rootView)
                .create();
        dlg.setCanceledOnTouchOutside(false);
                
        btnYes.setOnClickListener(this.likeSnsClickListener);
        btnNo.setOnClickListener(this.likeSnsClickListener);
        btnNever.setOnClickListener(this.likeSnsClickListener);
        
        return dlg;
    }
    
    /**
     * Opens the page URL with ACTION_VIEW, then closes the like dialog.
     */
    protected final void openFacebookPage() {
        Uri uri = Uri.parse(this.getResources().getString(R.string.facebook_page_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.startActivity(intent);
        dismissLikeSnsDialog();
    }
    
    protected final boolean shouldAskLikeSns() {
        boolean showLikeSnsPage = false;
        if (!PuzzleConfig.getNeverAskLikeSns(this)) {
            Random rand = new Random();
            int showProb = rand.nextInt(10000) + 0; 
            // Never asks once the user has opted out. Otherwise nextInt(10000) gives 0..9999, and
            // a value below 3000 means ask.
            Logger.debug(TAG, "random ask like sns page " + showProb);
            // asks with a 30% chance
            if (showProb < 3000) {
                showLikeSnsPage = true;
            }
        }
        return showLikeSnsPage;
    }
    
    /**
     * Shows the time-up toast. It needs a puzzle view.
     */
    protected final synchronized void notifyTimeIsUp() {
        if (this.puzzleView == null) {
            Logger.warn(TAG, "Notify time is up failed.");
        } else {
            DialogUtil.showToast(this, 
                    this.getResources().getString(R.string.nemopuzzle_main_str_time_is_up),
                    R.drawable.btn_remaintime, 
                    NemoPuzzleActivity.foregroundColor, 
                    NemoPuzzleActivity.backgroundColor, 0);
        }
    }
    
    protected final synchronized void notifyNeedImageSource() {
        DialogUtil.showToast(this, 
                this.getResources().getString(R.string.nemopuzzle_main_str_need_image_source),
                R.drawable.ic_dialog_alert, 
                NemoPuzzleActivity.foregroundColor, 
                NemoPuzzleActivity.backgroundColor, 0);
    }
    
    /**
     * Creates the shake detector once. It returns true when the detector already exists or the
     * device supports it. An unsupported or failing sensor is released, the field is nulled and
     * false is returned, so later enable calls only log.
     */
    protected final synchronized boolean initSensor() {
        boolean result = true;
        if (sensorHelper == null) {
            try {
                sensorHelper = new SensorShakeDetector(this);
                boolean support = sensorHelper.initSensor();
                if (!support) {
                    sensorHelper.release();
                    sensorHelper = null;
                    Logger.warn(TAG, "Init sensor failed. Not support.");
                    result = false;
                } else {
                    sensorHelper.setCallback((SensorStateListener) this);
                }
            } catch (PuzzleException ex) {
                Logger.warn(TAG, "Init sensor failed.");
                ex.printStackTrace();
                sensorHelper.release();
                sensorHelper = null;
                result = false;
            }
        }
        return result;
    }
    
    protected final synchronized void enableSensor() {
        if (sensorHelper != null) {
            sensorHelper.enable();
        } else {
            Logger.warn(TAG, "Enable sensor failed. Null");
        }
    }
    
    protected final synchronized void disableSensor() {
        if (sensorHelper != null) {
            sensorHelper.disable();
        } else {
            Logger.warn(TAG, "Disable sensor failed. Null");
        }
    }
    
    /**
     * False when there is no detector.
     */
    protected final synchronized boolean isSensorEnabled() {
        return (sensorHelper != null ? sensorHelper.isEnabled() : false);
    }
    
    /**
     * Saves image source 1 (select) and reinitializes the view so it uses that source.
     */
    protected final void switchToImageSelect() {
        Logger.info(TAG, "Change to image select");
        PuzzleConfig.saveImageSourceIndex((Context) this, 1);
        if (this.puzzleView != null) {
            this.puzzleView.initialize(true);
        }
    }
    
    /**
     * Queries the billing history of the ad unlock item, and BillingHistoryListener receives the
     * result.
     */
    protected final void queryBillingHistory() {
        if (accountSdk != null) {
            final String adItem = "NemoPuzzle Unlock AD";
            accountSdk.getBillingHistory(adItem, 0, 2, new BillingHistoryListener(this));
        }
    }
    
    /**
     * Shows the upgrade row, sets the billing parameters with the app version name and build date,
     * then starts the purchase. BillingTransactionListener receives the outcome.
     */
    protected final void startBilling() {
        Logger.debug(TAG, "start billing");
        if (accountSdk != null) {
            final String channel = "YOUR_BILLING_APP_ID";
            final String adItem = "NemoPuzzle Unlock AD";
            scheduleUpgradeLayout(true, false);
            accountSdk.setBillingParams(channel, adItem, false, "IAB", 
                    getVersionName(this), 
                    this.getResources().getString(R.string.build_date));
            
            accountSdk.startBillingTransaction(this, new BillingTransactionListener(this));
        }
    }
    
    /**
     * Requests the achievements, and AchievementLoadedPhotoListener receives them. The log line
     * needs puzzleSettings to be non-null.
     */
    final void loadAchievementAndDownload() {
        if (this.achievementManager != null) {
            Logger.debug(TAG, "load achievement and download default photo " + 
                    this.puzzleSettings.getImageSource());
            this.achievementManager.requestAchievements(new AchievementLoadedPhotoListener(this));
        }
    }
    
    /**
     * Loads the settings on first use and later reloads the same object, so references held
     * elsewhere see the new values.
     */
    final GameSettings loadSettings(Context context) {
        if (this.puzzleSettings == null) {
            this.puzzleSettings = PuzzleConfig.loadSettings(context);
        } else {
            this.puzzleSettings.reload(context, 0);
        }
        return this.puzzleSettings;
    }
    
    /**
     * Replaces the splash with the main layout, has the SDK draw the coins, then refreshes SNS and
     * checks billing. It does nothing if the layout was never inflated.
     */
    final void showSplashMain() {
        Logger.debug(TAG, "show splash main " + rootView);
        this.stepStartTime = System.currentTimeMillis();
        if (rootView != null) {
            setContentView(rootView);
            Logger.error(TAG, "init set current " + (System.currentTimeMillis() - this.stepStartTime));
            
            Logger.verbose(TAG, "init set current fcoin views " + this.fcoinLayout + ", " + this.fcoinText);
            if (accountSdk != null) {
                accountSdk.showVirtualCoins(
                        R.id.nemopuzzle_main_f_coin_relative_layout, 
                        R.id.nemopuzzle_main_f_coin_text);
            }
            
            this.refreshSnsLayout();
            
            this.checkBilling();
        }
    }
    
    /**
     * Starts the default photo task. For source 0, the puzzle view is hidden, the default settings
     * are applied, and whether the settings changed is passed to DefaultPhotoDownloadListener. The
     * status views then show progress with the retry button hidden. Other sources start the task
     * with defaultPhoto false.
     */
    final void initDownloadDefaultPhoto(int source) {
        if (this.defaultPhotoLoader == null) {
            this.defaultPhotoLoader = new DefaultPhotoLauncher(this);
        }
        
        final boolean defaultPhoto = (source == 0 ? true : false);
        
        final int puzzleType = this.getGameState();
        boolean hasCurrentPhoto = false;
        
        this.defaultPhotoStartTime = System.currentTimeMillis();
        Logger.debug(TAG, "init download default photo " + defaultPhoto + 
                ", " + puzzleType);
        if (defaultPhoto) {
            if (this.puzzleView != null) {
                this.puzzleView.setVisibility(View.INVISIBLE);
                this.puzzleSettings = PuzzleConfig.applyDefaultPhotoSettings(
                        this, this.achievementManager, this.puzzleSettings);
                hasCurrentPhoto = this.puzzleSettings.isSettingChanged(this);
                this.puzzleSettings.reload(this, 0);
                Logger.debug(TAG, "enter default photo setting " + 
                        this.puzzleSettings.describe());
            }
            // Status, progress layout, percent text, progress bar and description are visible, and
            // the percent text keeps its value (-1). The retry button is hidden and disabled, and
            // the puzzle view is hidden.
            this.setDefaultPhotoViews(View.VISIBLE, View.VISIBLE, View.VISIBLE, -1, 
                    View.VISIBLE, View.VISIBLE, View.INVISIBLE, false, View.INVISIBLE);
        }
        
        this.defaultPhotoLoader.startTask(this, defaultPhoto, defaultPercentText, 
                new DefaultPhotoDownloadListener(this, hasCurrentPhoto));
    }
    
    /**
     * Sets each download view's visibility from its argument: percentTxt drives the progress
     * layout and percent drives the percent text. A percentBar of 0 or more becomes the text, so
     * 42 shows "42%". The start button is always hidden, and hiding the puzzle view also hides the
     * shake and select images.
     */
    final void setDefaultPhotoViews(int status, int percentTxt, int percent, int percentBar,
            int progressBar, int description, final int retryBtn, 
            final boolean retryEnabled, final int puzzleView) {
        Logger.debug(TAG, "set download default photo ui " + status + ", " + 
                percent + ", " + percentBar  + ", " + progressBar + 
                ", " + description + ", " + retryBtn + ", " +
                retryEnabled + ", " + puzzleView + ", " + View.GONE);
        if (this.defaultPercentText != null) {
            this.defaultPercentText.setVisibility(percent);
            if (percentBar >= 0) {
                this.defaultPercentText.setText((percentBar) + "%");
            }
        } else {
            Logger.warn(TAG, "no default photo percent view");
        }
        if (this.defaultProgressBar != null) {
            this.defaultProgressBar.setVisibility(progressBar);
        } else {
            Logger.warn(TAG, "no default photo progress bar");
        }
        if (this.defaultProgressLayout != null) {
            this.defaultProgressLayout.setVisibility(percentTxt);
        }
        if (this.defaultDescriptionText != null) {
            this.defaultDescriptionText.setVisibility(description);
        }
        if (this.defaultStatusLayout != null) {
            this.defaultStatusLayout.setVisibility(status);
        } else {
            Logger.warn(TAG, "no default photo status layout");
        }
        if (this.defaultReloadButton != null) {
            this.defaultReloadButton.setVisibility(retryBtn);
            this.defaultReloadButton.setEnabled(retryEnabled);
        } else {
            Logger.warn(TAG, "no default photo reload btn");
        }
        if (this.puzzleView != null) {
            this.puzzleView.setVisibility(puzzleView);
            this.puzzleView.setStartButtonVisibility(View.GONE);
            if (puzzleView == View.INVISIBLE || puzzleView == View.GONE) {
                if (this.shakeImageView != null) {
                    this.shakeImageView.setVisibility(View.GONE);
                }
                if (this.selectImageView != null) {
                    this.selectImageView.setVisibility(View.GONE);
                }
            }
        } else {
            Logger.warn(TAG, "no default photo puzzle view");
        }
    }
    
    /**
     * Submits the score to the leaderboard of the given size. Any exception, including one raised
     * while reading the user name for the log, is caught and logged, and no score is sent then.
     */
    final void submitScore(int sizeX, int sizeY, long score) {
        try {
            Logger.debug(TAG, "submit score " + sizeX + ", " + sizeY + ", " + 
                    score + ", " + accountSdk.getCurrentUser().getName());
            if (gameSdk != null) {
                gameSdk.submitScoreAsync(scoreSubmitListener, 
                        getLeaderboardId(sizeX, sizeY), score);
            } else {
                Logger.warn(TAG, "no game instance");
            }
        } catch (NumberFormatException ne) {
            Logger.warn(TAG, "submit score NumberFormatException");
            ne.printStackTrace();
        } catch (Exception e) {
            Logger.warn(TAG, "submit score Exception");
            e.printStackTrace();
        }
    }
    
    /**
     * On a fresh start it loads resource values, sets up analytics if enabled and reads the launch
     * intent. It then starts the worker thread and connects the SDK, quitting on failure. Next it
     * loads settings and records, inflates and wires the layout, reads the coins, creates the more
     * page and update checker, and loads sounds and music. With a saved state it does nothing.
     */
    final void initActivityState(Bundle savedState) {
        this.stepStartTime = System.currentTimeMillis();
        this.initStartTime = System.currentTimeMillis();
        Logger.error(TAG, "init " +
            "SDK_INT=" + Build.VERSION.SDK_INT + 
            " CODENAME=" + Build.VERSION.CODENAME + 
            " SDK=" + Build.VERSION.SDK + 
            " RELEASE=" + Build.VERSION.RELEASE +
            " savedInstance=" + savedState + " VERSION=" + sdkVersion + 
            " tracker=" + trackingEnabled + " this=" + this);
        
        sdkVersion = this.getResources().getInteger(R.integer.version);
        trackingEnabled = this.getResources().getBoolean(R.bool.ga_autoActivityTracking);
        NemoPuzzleActivity.foregroundColor = this.getResources().getColor(R.color.default_fg);
        NemoPuzzleActivity.backgroundColor = this.getResources().getColor(R.color.default_bg);
        
        // AnimationUtils returns these as Animation objects. The cast needs each resource to
        // define a set.
        hideAnimation = (AnimationSet) AnimationUtils.loadAnimation(
                this, R.anim.fcoin_reduce_by_play);
        showAnimation = (AnimationSet) AnimationUtils.loadAnimation(
                this, R.anim.fcoin_add_by_timer);
        
        // The theme attribute resolves to a color resource id, and getColor reads that resource.
        // This needs the attribute to refer to a resource.
        final TypedValue textColorPrimary = new TypedValue();
        this.getTheme().resolveAttribute(android.R.attr.textColorPrimary, textColorPrimary, true);
        this.textColorPrimary = this.getResources().getColor(textColorPrimary.resourceId);

        final TypedValue textColorSecondary = new TypedValue();
        this.getTheme().resolveAttribute(android.R.attr.textColorSecondary, textColorSecondary, true);
        this.textColorSecondary = this.getResources().getColor(textColorSecondary.resourceId);
        
        Logger.error(TAG, "init resource " + (System.currentTimeMillis() - this.stepStartTime));
        
        // Analytics starts only when enabled, and launchTime is set for the session length
        // reported in onDestroy.
        if (trackingEnabled) {
            this.analytics = com.google.analytics.tracking.android.p.a();
            this.analytics.a(this);
            this.analytics.a((Context) this);
            com.google.analytics.tracking.android.w.a().a(30);
            this.tracker = com.google.analytics.tracking.android.p.b();
            this.launchTime = System.currentTimeMillis();
            this.tracker.a("Launch", "onCreate", "Create");
        }
        
        System.gc();
        // Only a fresh start is initialized; with a saved state, the log below is the only effect.
        if (savedState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                this.externalUri = intent.getData();
                String packageName = intent.getStringExtra("SOURCE_PACKAGE_NAME");
                if (this.externalUri != null) {
                    if (packageName != null && !packageName.trim().equals("")) {
                        if (trackingEnabled) {
                            this.tracker.a("Launch", "onCreate_External", "" + packageName);
                        }
                    } else {
                        if (trackingEnabled) {
                            this.tracker.a("Launch", "onCreate_External", "unknown.package");
                        }
                    }
                } else {
                    if (trackingEnabled) {
                        this.tracker.a("Launch", "onCreate_Internal", null);
                    }
                }
                // A launch that carries image data switches the image source to 3 before the
                // settings are loaded.
                if (this.externalUri != null) {
                    PuzzleConfig.saveImageSourceIndex((Context) this, 3);
                }
            } else {
                if (trackingEnabled) {
                    this.tracker.a("Launch", "onCreate_Internal", null);
                }
            }

            // Worker thread for the coin and post-give-up tasks. getLooper blocks until the
            // thread's looper is ready, so workHandler can be built right away.
            try {
                if (this.workThread == null) {
                    this.workThread = new HandlerThread("nemopuzzle_thread");
                    this.workThread.start();
                }
                final Looper loop = this.workThread.getLooper();
                this.workHandler = new Handler(loop);
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
            
            this.stepStartTime = System.currentTimeMillis();
            // Nothing else can work without the SDK, so the activity quits here.
            if (!initSocialSdk()) {
                Logger.warn(TAG, "init AYPLUS fail. quit");
                finishAndQuit();
                return;
            }
            Logger.error(TAG, "init ayplus " + (System.currentTimeMillis() - this.stepStartTime));
            
            this.stepStartTime = System.currentTimeMillis();
            // Settings load after the possible source 3 save above, so they include it.
            this.puzzleSettings = loadSettings(this);
            // The records of solved default-photo games; the view writes to it when a puzzle is solved.
            this.recordManager = new RecordTable(this);
            Logger.error(TAG, "init setting data " + (System.currentTimeMillis() - this.stepStartTime));
            
            this.stepStartTime = System.currentTimeMillis();
            final LayoutInflater li = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rootView = (ViewGroup) li.inflate(R.layout.nemo_puzzle_activity_layout, null);
            Logger.error(TAG, "init inflate layout " + (System.currentTimeMillis() - this.stepStartTime));
            
            this.stepStartTime = System.currentTimeMillis();
            
            ViewGroup viewRoot = rootView;
            this.timerStepLayout = (LinearLayout) viewRoot.findViewById(R.id.nemopuzzle_main_timer_step_layout);
            this.timerValueText = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_tv_timer_value);
            this.stepCountText = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_tv_step_count);
            
            this.fcoinLayout = (RelativeLayout) viewRoot.findViewById(R.id.nemopuzzle_main_f_coin_relative_layout);
            this.fcoinImageText = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_f_coin_image);
            this.fcoinText = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_f_coin_text);
            
            this.fcoinClockView = (NemoPuzzleFCoinClockView) viewRoot.findViewById(R.id.nemopuzzle_main_f_coin_clock_view);
            
            this.moreButton = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_main_more_page);

            this.grayOverlay = viewRoot.findViewById(R.id.nemopuzzle_main_gray_fullscreen);
            this.titleBar = (LinearLayout) viewRoot.findViewById(R.id.nemopuzzle_main_titlebar);
            this.shortcutIndicator = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_shortcut_indicator);
            this.shortcutPanel = (ViewGroup) viewRoot.findViewById(R.id.ShortcutPanel);
            this.shortcutHintImage = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_hint);
            this.shortcutStartImage = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_start);
            this.shortcutGiveUpImage = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_give_up);
            this.shortcutGameTypeImage = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_game_type);
            this.shortcutPuzzleSizeImage = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_puzzle_size);
            this.shortcutTimerTypeImage = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_timer_type);
            this.shortcutImageSourceImage = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_image_source);
            this.shortcutSoundEffectImage = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_sound_effect);
            this.shortcutBackImage = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_back);
            
            this.gameTypeTable = (TableLayout) viewRoot.findViewById(R.id.nemopuzzle_sc_game_type_table);
            this.puzzleSizeTable = (TableLayout) viewRoot.findViewById(R.id.nemopuzzle_sc_size_table);
            this.timerTypeTable = (TableLayout) viewRoot.findViewById(R.id.nemopuzzle_sc_timer_type_table);
            this.imageSourceTable = (TableLayout) viewRoot.findViewById(R.id.nemopuzzle_sc_image_source_table);
            this.gameTypeSlideText = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_game_type_slide);
            this.gameTypeSwapText = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_game_type_swap);
            this.puzzleSize33Text = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_puzzle_size33);
            this.puzzleSize44Text = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_puzzle_size44);
            this.puzzleSize55Text = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_puzzle_size55);
            this.puzzleSize66Text = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_puzzle_size66);
            this.timerElapsedText = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_timer_type_elapsed);
            this.timerRemainedText = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_timer_type_remained);
            this.imageSourceDefaultText = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_image_source_default);
            this.imageSourceSelectText = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_image_source_select);
            this.imageSourceRandomText = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_shortcut_image_source_random);
            
            this.defaultStatusLayout = (LinearLayout) viewRoot.findViewById(R.id.nemopuzzle_main_default_status_layout);
            this.defaultProgressLayout = (FrameLayout) viewRoot.findViewById(R.id.nemopuzzle_main_default_progress_layout);
            this.defaultProgressBar = (ProgressBar) viewRoot.findViewById(R.id.nemopuzzle_main_default_progressbar);
            this.defaultPercentText = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_default_percent);
            this.defaultDescriptionText = (TextView) viewRoot.findViewById(R.id.nemopuzzle_main_default_description);
            this.defaultReloadButton = (Button) viewRoot.findViewById(R.id.nemopuzzle_main_default_reload_btn);
            
            this.selectImageView = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_main_iv_select);
            this.shakeImageView = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_main_iv_shake);
            this.puzzleView = (NemoPuzzleView) viewRoot.findViewById(R.id.nemopuzzle_main_view);
            
            this.controlPanel = (ViewGroup) viewRoot.findViewById(R.id.ControlPanel);
            this.controlContent = (ViewGroup) viewRoot.findViewById(R.id.ControlContent);
            
            this.menuIndicator = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_main_menu_indicator);
            this.snsLayout = (LinearLayout) viewRoot.findViewById(R.id.nemopuzzle_menu_sns_layout);
            this.snsIcon = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_menu_btn_sns_icon);
            this.snsNameText = (TextView) viewRoot.findViewById(R.id.nemopuzzle_menu_btn_sns_name);
            this.snsThumbImage = (ImageView) viewRoot.findViewById(R.id.nemopuzzle_menu_btn_sns_thumb);
            this.snsProgressBar = (ProgressBar) viewRoot.findViewById(R.id.nemopuzzle_menu_sns_pb);
            
            this.newImageButton = (TextView) viewRoot.findViewById(R.id.nemopuzzle_menu_btn_new_image);
            this.preferenceButton = (TextView) viewRoot.findViewById(R.id.nemopuzzle_menu_btn_preference);
            this.showRecordButton = (TextView) viewRoot.findViewById(R.id.nemopuzzle_menu_btn_show_record);
            this.showAchievementButton = (TextView) viewRoot.findViewById(R.id.nemopuzzle_menu_btn_show_achievement);
            this.shareButton = (TextView) viewRoot.findViewById(R.id.nemopuzzle_menu_btn_share);
            this.updateButton = (TextView) viewRoot.findViewById(R.id.nemopuzzle_menu_btn_update);
            this.upgradeButton = (TextView) viewRoot.findViewById(R.id.nemopuzzle_menu_btn_upgrade);
            this.aboutButton = (TextView) viewRoot.findViewById(R.id.nemopuzzle_menu_btn_about);
            this.upgradeLayout = (LinearLayout) viewRoot.findViewById(R.id.nemopuzzle_menu_upgrade_layout);
            this.upgradeProgressBar = (ProgressBar) viewRoot.findViewById(R.id.nemopuzzle_menu_upgrade_pb);

            this.adLayout = (RelativeLayout) viewRoot.findViewById(R.id.Advertisement);
            
            // Example: a 720x1280 screen gives a base of 720, so the panel is 504 px wide and
            // fills the height.
            if (this.controlPanel != null) {
                final DisplayMetrics mtc = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(mtc);
                float widthPixels = mtc.widthPixels;
                float height = this.getScreenHeight();
                float panelBase = widthPixels > height ? height : widthPixels;
                // the control panel takes 70% of the shorter screen side
                this.controlPanel.setLayoutParams(new FrameLayout.LayoutParams(
                        (int) (panelBase * 0.7f), ViewGroup.LayoutParams.FILL_PARENT));
                Logger.verbose(TAG, "findViews " + widthPixels  + ", " + height);
            }

            if (this.snsLayout != null) {
                this.snsLayout.setEnabled(true);
            }
            
            try {
                int iconId;
                // One icon per network version. An unknown version gives 0, which clears the
                // image.
                if (sdkVersion == 0 || sdkVersion == 1) {
                    iconId = R.drawable.ic_f_2;
                } else if (sdkVersion == 2 || sdkVersion == 3) {
                    iconId = R.drawable.ic_t;
                } else {
                    iconId = 0;
                }
                Logger.debug(TAG, "NemoPuzzleCustomPreferenceII" + " icon=" + 
                        iconId);
                if (this.snsIcon != null) {
                    this.snsIcon.setImageResource(iconId);
                }
            } catch (Resources.NotFoundException e) {
                Logger.warn(TAG, "icon resource not found");
                e.printStackTrace();
                this.iconDrawable = null;
            }
            
            refreshSnsLayout();
            
            Logger.verbose(TAG, "findViews " + this.puzzleView);
            Logger.error(TAG, "init find views " + (System.currentTimeMillis() - this.stepStartTime));
            
            this.stepStartTime = System.currentTimeMillis();
            // Listeners are attached only to the views the layout actually has.
            if (this.puzzleView != null) {
                this.puzzleView.setOnTouchListener(this.puzzleTouchListener);
            }
            if (this.moreButton != null) {
                this.moreButton.setOnClickListener(this.moreClickListener);
            }
            if (this.shortcutBackImage != null) {
                this.shortcutBackImage.setOnClickListener(this.backClickListener);
            }
            if (this.shortcutHintImage != null) {
                this.shortcutHintImage.setOnTouchListener(this.shortcutHintTouchListener);
            }
            if (this.shortcutStartImage != null) {
                this.shortcutStartImage.setOnTouchListener(this.shortcutStartTouchListener);
            }
            if (this.shortcutGiveUpImage != null) {
                this.shortcutGiveUpImage.setOnClickListener(this.shortcutClickListener);
            }
            if (this.shortcutGameTypeImage != null) {
                this.shortcutGameTypeImage.setOnClickListener(this.shortcutClickListener);
            }
            if (this.shortcutPuzzleSizeImage != null) {
                this.shortcutPuzzleSizeImage.setOnClickListener(this.shortcutClickListener);
            }
            if (this.shortcutTimerTypeImage != null) {
                this.shortcutTimerTypeImage.setOnClickListener(this.shortcutClickListener);
            }
            if (this.shortcutImageSourceImage != null) {
                this.shortcutImageSourceImage.setOnClickListener(this.shortcutClickListener);
            }
            if (this.reservedImageA != null) {
                this.reservedImageA.setOnClickListener(this.shortcutClickListener);
            }
            if (this.shortcutSoundEffectImage != null) {
                this.shortcutSoundEffectImage.setOnClickListener(this.shortcutClickListener);
            }
            if (this.gameTypeSlideText != null) {
                this.gameTypeSlideText.setOnClickListener(this.panelClickListener);
            }
            if (this.gameTypeSwapText != null) {
                this.gameTypeSwapText.setOnClickListener(this.panelClickListener);
            }
            if (this.puzzleSize33Text != null) {
                this.puzzleSize33Text.setOnClickListener(this.panelClickListener);
            }
            if (this.puzzleSize44Text != null) {
                this.puzzleSize44Text.setOnClickListener(this.panelClickListener);
            }
            if (this.puzzleSize55Text != null) {
                this.puzzleSize55Text.setOnClickListener(this.panelClickListener);
            }
            if (this.puzzleSize66Text != null) {
                this.puzzleSize66Text.setOnClickListener(this.panelClickListener);
            }
            if (this.timerElapsedText != null) {
                this.timerElapsedText.setOnClickListener(this.panelClickListener);
            }
            if (this.timerRemainedText != null) {
                this.timerRemainedText.setOnClickListener(this.panelClickListener);
            }
            if (this.imageSourceDefaultText != null) {
                this.imageSourceDefaultText.setOnClickListener(this.panelClickListener);
            }
            if (this.imageSourceSelectText != null) {
                this.imageSourceSelectText.setOnClickListener(this.panelClickListener);
            }
            if (this.imageSourceRandomText != null) {
                this.imageSourceRandomText.setOnClickListener(this.panelClickListener);
            }
            if (this.shortcutIndicator != null) {
                this.shortcutIndicator.setOnClickListener(this.shortcutClickListener);
            }
            if (this.menuIndicator != null) {
                this.menuIndicator.setOnClickListener(this.menuClickListener);
            }
            if (this.snsLayout != null) {
                this.snsLayout.setOnClickListener(this.menuClickListener);
            }
            if (this.newImageButton != null) {
                this.newImageButton.setOnClickListener(this.menuClickListener);
            }
            if (this.preferenceButton != null) {
                this.preferenceButton.setOnClickListener(this.menuClickListener);
            }
            if (this.showRecordButton != null) {
                this.showRecordButton.setOnClickListener(this.menuClickListener);
            }
            if (this.showAchievementButton != null) {
                this.showAchievementButton.setOnClickListener(this.menuClickListener);
            }
            if (this.shareButton != null) {
                this.shareButton.setOnClickListener(this.menuClickListener);
            }
            if (this.updateButton != null) {
                this.updateButton.setOnClickListener(this.menuClickListener);
            }
            if (this.upgradeLayout != null) {
                this.upgradeLayout.setOnClickListener(this.menuClickListener);
            }
            if (this.aboutButton != null) {
                this.aboutButton.setOnClickListener(this.menuClickListener);
            }
            if (this.defaultReloadButton != null) {
                this.defaultReloadButton.setOnClickListener(this.retryClickListener);
            }
            
            Logger.error(TAG, "init set listeners " + (System.currentTimeMillis() - this.stepStartTime));
            
            this.stepStartTime = System.currentTimeMillis();
            
            // The coins are drawn only once the coin service has a real count. The raw value is
            // cached even when it is the incomplete marker.
            if (accountSdk != null) {
                fcoinCount = accountSdk.getAvailableVirtualCoins();
                if (fcoinCount != AYPLUSVcsConstant.AYPLUS_VCS_INIT_INCOMPLETE) {
                    Logger.verbose(TAG, "init fcoin views " + this.fcoinLayout + ", " + this.fcoinText);
                    accountSdk.showVirtualCoins(
                            R.id.nemopuzzle_main_f_coin_relative_layout, 
                            R.id.nemopuzzle_main_f_coin_text);
                }
                Logger.debug(TAG, "init fcoin total " + fcoinCount);
            } else {
                Logger.warn(TAG, "init fcoin failed");
            }
            Logger.error(TAG, "init fcoin " + (System.currentTimeMillis() - this.stepStartTime));
            
            this.stepStartTime = System.currentTimeMillis();
            // A more page that fails to build is only logged, and init goes on without it.
            try {
                this.morePageController = new MorePageController(this);
            } catch (PuzzleException ex) {
                ex.printStackTrace();
            }
            Logger.error(TAG, "init more page " + (System.currentTimeMillis() - this.stepStartTime));
            
            this.downloadCheckStart = System.currentTimeMillis();
            try {
                this.updateChecker = new UpdateManager(this);
                // When no update check is started, the default photo download begins now.
                boolean update = this.updateChecker.checkForUpdateIfDue(this.updateCallback);
                if (!update) {
                    Logger.error(TAG, "init check update (no check) " + 
                            (System.currentTimeMillis() - this.downloadCheckStart));
                    this.initDownloadDefaultPhoto(this.puzzleSettings.getImageSource());
                }
            } catch (PuzzleException ex) {
                Logger.warn(TAG, "Update error!");
                ex.printStackTrace();
            }
            
            this.stepStartTime = System.currentTimeMillis();
            
            // A pool of up to 3 streams on the music stream. The volume keys now adjust that
            // stream.
            this.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // load returns the sound id. Each sound loads only if not loaded yet, and negative ids
            // are logged below.
            if (this.bulleSoundId == -1) {
                this.bulleSoundId = this.soundPool.load(this, R.raw.bulle, 1);
            }
            if (this.winSoundId == -1) {
                this.winSoundId = this.soundPool.load(this, R.raw.win, 1);
            }
            if (this.looseSoundId == -1) {
                this.looseSoundId = this.soundPool.load(this, R.raw.loose, 1);
            }
            if (this.bulleSoundId < 0 || this.winSoundId < 0 || this.looseSoundId < 0) {
                Logger.warn(TAG, "Init sound failed. " + this.bulleSoundId +
                        "," + this.winSoundId + "," + this.looseSoundId);
            }
            Logger.error(TAG, "init sound pool " + (System.currentTimeMillis() - this.stepStartTime));
            
            this.stepStartTime = System.currentTimeMillis();
            loadBgMusic();
            Logger.error(TAG, "init media player " + (System.currentTimeMillis() - this.stepStartTime));
            
            // While the splash is still pending, showSplashMain is not called here.
            if (!splashPending) {
                Logger.info(TAG, "show splash 2 has closed");
                this.showSplashMain();
            }
            
            Logger.error(TAG, "init done " + (System.currentTimeMillis() - this.initStartTime));
        } else {
            Logger.warn(TAG, "Activity create nothing " + savedState);
        }
    }
    
    /**
     * Convenience wrappers; the ints they do not use are sent as -1.
     */
    protected final boolean postActionWithArgs(int msgId, int arg1, int arg2) {
        return postActionMessage(msgId, arg1, arg2, null);
    }
    
    protected final boolean postActionWithBundle(int msgId, Bundle bundle) {
        return postActionMessage(msgId, -1, -1, bundle);
    }
    
    /**
     * Starts looping music at full or zero volume. A player that is already playing is re-prepared
     * first, so playback starts over. Without a player it returns false.
     */
    protected final boolean startBgMusic(boolean mute) {
        boolean success = true;
        try {
            if (this.mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    resetBgMusic();
                }
                setMediaMuted(mute);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            } else {
                Logger.warn(TAG, "start media player failed!");
                success = false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
    
    /**
     * Returns 0 without the SDK, which makes startGame and restartGame refuse. It can also return
     * AYPLUS_VCS_INIT_INCOMPLETE.
     */
    protected final synchronized int getFcoinCount() {
        int count = 0;
        if (accountSdk != null) {
            count = accountSdk.getAvailableVirtualCoins();
        } else {
            Logger.warn(TAG, "fcoin not init");
        }
        return count;
    }
    
    /**
     * Queues action 9539 with the caller's bundle.
     */
    final void showSnsLoginConfirm(Bundle data) {
        Logger.debug(TAG, "show sns login cnf " + data);
        postActionWithBundle(9539, data);
    }
    
    /**
     * Maps the raw resource ids to the loaded pool ids and plays the sound once at full volume,
     * priority 0, normal rate. It plays nothing when sound is off in the settings or there is no
     * view, and unknown ids return false.
     */
    protected final boolean playSoundEffect(int soundId) {
        boolean result = false;
        if (this.soundPool == null) {
            Logger.warn(TAG, "Play sound failed. No pool");
        } else {
            if (this.puzzleView != null && this.puzzleSettings.isSound()) {
                switch (soundId) {
                case R.raw.bulle:
                    this.soundPool.play(this.bulleSoundId, 1f, 1f, 0, 0, 1);
                    break;
                case R.raw.loose:
                    this.soundPool.play(this.looseSoundId, 1f, 1f, 0, 0, 1);
                    break;
                case R.raw.win:
                    this.soundPool.play(this.winSoundId, 1f, 1f, 0, 0, 1);
                    break;
                default:
                    Logger.warn(TAG, "Play sound failed. Unknown " + soundId);
                    return result;
                }
                result = true;
            } else {
                Logger.info(TAG, "Play sound effect off");
            }
        }
        return result;
    }
    
    /**
     * Volume 0 mutes and 1 restores. Returns false without a player.
     */
    protected final boolean setMediaMuted(boolean mute) {
        boolean success = true;
        if (this.mediaPlayer != null) {
            if (mute) {
                this.mediaPlayer.setVolume(0, 0);
            } else {
                this.mediaPlayer.setVolume(1, 1);
            }
        } else {
            Logger.warn(TAG, "set media player mute failed!");
            success = false;
        }
        return success;
    }
    
    /**
     * Status of the loader's task, or null when no loader was created.
     */
    final AsyncTask.Status getDefaultPhotoStatus() {
        AsyncTask.Status loaderStatus = null;
        if (this.defaultPhotoLoader != null) {
            loaderStatus = DefaultPhotoLauncher.getTaskStatus();
            Logger.debug(TAG, "download default photo " + "status " + loaderStatus);
        } else {
            Logger.warn(TAG, "download default photo " + "status " + "no instance");
        }
        return loaderStatus;
    }
    
    /**
     * The log names the state being replaced, not the new one; the new value is stored after it.
     */
    final void setGameState(int state) {
        String label = null;
        switch (this.gameState) {
        case -1:
            label = "Game Uninitialized";
            break;
        case 0:
            label = "Game Initialized";
            break;
        case 1:
            label = "Game Started";
            break;
        case 2:
            label = "Game Paused";
            break;
        case 3:
            label = "Game Stopped";
            break;
        case 4:
            label = "Game Finalized";
            break;
        default:
            label = "Unknown state " + this.gameState;
            break;
        }
        Logger.info(TAG, "Set state " + label);
        this.gameState = state;
    }
    
    /**
     * Pauses without resetting, so a later start continues where it stopped. Returns false without
     * a player or on a state error.
     */
    protected final boolean pauseBgMusic() {
        boolean result = false;
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.pause();
                result = true;
            } else {
                Logger.warn(TAG, "pause media player failed!");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    protected final boolean postAction(int msgId) {
        return postActionMessage(msgId, -1, -1, null);
    }
    
    /**
     * Result 0 means success, 1 failure and 2 cancel. Each posts a status runnable, a progress
     * dismissal after 800 ms and a follow-up runnable. Any other result does nothing.
     */
    final void onPhotoPostResult(int result) {
        switch (result) {
        case 0:
            if (trackingEnabled) {
                if (sdkVersion != 0 && sdkVersion != 1) {
                    this.tracker.a("SNS", "PostImgSuccess", "TencentWeibo");
                } else {
                    this.tracker.a("SNS", "PostImgSuccess", "FB");
                }
            }
            this.handler.post(new SnsPostDoneRunnable(this));
            this.handler.postDelayed(new SnsPhotoDoneDismissProgressRunnable(this), 800L);
            this.handler.post(new SnsPhotoDonePostRetryRunnable(this));
            break;
        case 1:
            if (trackingEnabled) {
                if (sdkVersion != 0 && sdkVersion != 1) {
                    this.tracker.a("SNS", "PostImgFail", "TencentWeibo");
                } else {
                    this.tracker.a("SNS", "PostImgFail", "FB");
                }
            }
            this.handler.post(new SnsPostFailRunnable(this));
            this.handler.postDelayed(new SnsDismissProgressRunnable(this), 800L);
            this.handler.post(new SnsPostRetryRunnable(this));
            break;
        case 2:
            this.handler.post(new SnsPostCancelRunnable(this));
            this.handler.postDelayed(new SnsPhotoCancelDismissProgressRunnable(this), 800L);
            this.handler.post(new SnsPhotoCancelPostRetryRunnable(this));
            break;
        default:
            break;
        }
    }
    
    /**
     * Stops, then re-prepares through resetBgMusic so a later startBgMusic can play. It returns
     * true once stop succeeded, whatever the reset does.
     */
    protected final boolean stopBgMusic() {
        boolean stopped = false;
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                resetBgMusic();
                stopped = true;
            } else {
                Logger.warn(TAG, "stop media player failed!");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return stopped;
    }
    
    /**
     * Returns the stored state unchanged.
     */
    final int getGameState() {
        switch (this.gameState) {
        case -1:
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            break;
        default:
            String label = "Unknown state " + this.gameState;
            break;
        }
        return this.gameState;
    }
    
    /**
     * The text-post counterpart of onPhotoPostResult, with the same codes 0, 1 and 2 and the same
     * 800 ms dismissal.
     */
    final void onTextPostResult(int result) {
        switch (result) {
        case 0:
            if (trackingEnabled) {
                if (sdkVersion != 0 && sdkVersion != 1) {
                    this.tracker.a("SNS", "PostTxtSuccess", "TencentWeibo");
                } else {
                    this.tracker.a("SNS", "PostTxtSuccess", "FB");
                }
            }
            this.handler.post(new SnsPostDoneTask(this));
            this.handler.postDelayed(new SnsDismissProgressTask(this), 800L);
            this.handler.post(new SnsPostRetryTask(this));
            break;
        case 1:
            if (trackingEnabled) {
                if (sdkVersion != 0 && sdkVersion != 1) {
                    this.tracker.a("SNS", "PostTxtFail", "TencentWeibo");
                } else {
                    this.tracker.a("SNS", "PostTxtFail", "FB");
                }
            }
            this.handler.post(new SnsTextPostFailRunnable(this));
            this.handler.postDelayed(new SnsTextFailDismissProgressRunnable(this), 800L);
            this.handler.post(new SnsTextFailPostRetryRunnable(this));
            break;
        case 2:
            this.handler.post(new SnsPostCancelTask(this));
            this.handler.postDelayed(new SnsDismissProgressAltTask(this), 800L);
            this.handler.post(new SnsPostRetryAltTask(this));
            break;
        default:
            break;
        }
    }
    
    protected final boolean isControlPanelVisible() {
        return (this.controlContent != null && 
                this.controlContent.getVisibility() == View.VISIBLE);
    }
    
    /**
     * Reverse of showControlPanel: cancels any pending hide, slides the content out and fades the
     * overlay. It assumes both views exist.
     */
    protected final void hideControlPanel() {
        if (this.hideControlRunnable != null) {
            this.controlContent.removeCallbacks(this.hideControlRunnable);
        }
        this.controlContent.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        this.controlContent.setVisibility(View.GONE);
        this.grayOverlay.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.hide_shortcut_content));
        this.grayOverlay.setVisibility(View.GONE);
    }
    
    protected final boolean isShortcutPanelVisible() {
        return (this.shortcutPanel != null && 
                this.shortcutPanel.getVisibility() == View.VISIBLE);
    }
    
    /**
     * Plays the hide animation on the panel, then hides it with GONE.
     */
    protected final void hideShortcutPanel() {
        Logger.verbose(TAG, "Hide Shortcut Panel " + this.getScreenHeight() + ", " + 
                this.shortcutPanel.getHeight() + ", " + this.shortcutPanel.getWidth());
        this.shortcutPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.hide_shortcut_panel));
        this.shortcutPanel.setVisibility(View.GONE);
    }
    
    /**
     * False when the more page controller was never created.
     */
    protected final boolean isMorePageShown() {
        return (this.morePageController != null ? this.morePageController.isVisible() : false);
    }
    
    protected final TextView getTimerValueText() {
        return this.timerValueText;
    }
    
    protected final RecordTable getRecordManager() {
        return this.recordManager;
    }
    
    protected final TextView getStepCountText() {
        return this.stepCountText;
    }
    
    /**
     * Request 9541 handles a picked image and clears imagePickerShown in every case, including a
     * cancel. Request 9542 only records the share outcome.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "Activity Result " + requestCode + ", " + resultCode + 
                ", " + data);
        switch(requestCode) {
        case 9541:
            if (resultCode == Activity.RESULT_OK && data != null) {
                final Uri uri = data.getData();
                Logger.verbose(TAG, "Activity Result " + uri);
                // The URI is saved as the image path of slot 1. If saving fails, nothing is
                // loaded.
                if (uri != null && this.puzzleView != null && 
                        PuzzleConfig.saveImagePath(this, 1, uri.toString())) {
                    int puzzleState = this.puzzleView.getPuzzleType();
                    Logger.verbose(TAG, "Activity Result " + puzzleState);
                    this.puzzleView.attachContext((Context) this);
                    boolean result;
                    // State 0 loads the picked image at the view's current size. States -1, 3 and
                    // 4 reinitialize the view, and any other state is refused.
                    if (puzzleState == 0) {
                        result = this.puzzleView.loadNextImageAndUpdate(
                                this, puzzleSettings.getImageSource(), 
                                this.puzzleView.getWidth(), 
                                this.puzzleView.getHeight(), uri);
                    } else if (puzzleState != 3 && puzzleState != -1 && puzzleState != 4) {
                        Logger.warn(TAG, "Activity Result failed. " + puzzleState);
                        result = false;
                    } else {
                        result = this.puzzleView.initialize(true);
                    }
                    Logger.verbose(TAG, "Activity Result " + result);
                }
            }
            this.imagePickerShown = false;
            break;
        case 9542:
            if (resultCode == Activity.RESULT_OK) {
                if (trackingEnabled) {
                    this.tracker.a("ShareIntent", "Send", "ShareSuccess");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (trackingEnabled) {
                    this.tracker.a("ShareIntent", "Send", "ShareCancel");
                }
            }
            break;
        default:
            Logger.warn(TAG, "Unknown Activity Result " + requestCode + ", " + 
                    resultCode + ", " + data);
            break;
        }
    }
    
    /**
     * With the more page open, back closes the open panels or, if none is open, the page.
     * Otherwise it closes open panels and reruns the focus logic. With nothing open, quitting
     * needs two presses within 4000 ms. Example: a press at t shows the toast; another at t+2500
     * quits, while one at t+5000 shows the toast again.
     */
    @Override
    public final void onBackPressed() {
        if (this.isMorePageShown()) {
            if (!this.isControlPanelVisible() && !this.isShortcutPanelVisible()) {
                this.restoreMainView();
            } else {
                if (this.isControlPanelVisible()) {
                    this.hideControlPanel();
                }
                if (this.isShortcutPanelVisible()) {
                    this.hideShortcutPanel();
                }
            }
        } else {
            if (!this.isControlPanelVisible() && !this.isShortcutPanelVisible()) {
                // Time since the press that showed the toast; the comparison with 4000 ms below
                // decides between the toast and quitting.
                final long timeInterval = System.currentTimeMillis() - this.lastBackPressTime;
                // a second press within 4 seconds quits
                if (lastBackPressTime >= 0 && timeInterval > 4000) {
                    this.showPressBackAgainToast();
                    this.lastBackPressTime = System.currentTimeMillis();
                } else {
                    if (trackingEnabled) {
                        this.tracker.a("BackKey", "onBackPressed", "Quit");
                    }
                    if (this.toast != null) {
                        this.toast.cancel();
                        this.toast = null;
                    }
                    super.onBackPressed();
                }
            } else {
                if (this.isControlPanelVisible()) {
                    this.hideControlPanel();
                }
                if (this.isShortcutPanelVisible()) {
                    this.hideShortcutPanel();
                }
                // Calling the focus handler resumes a paused game or shows the idle hint again now
                // that the panel is gone.
                this.onWindowFocusChanged(true);
            }
        }
    }
    
    /**
     * Refreshes the ad after a configuration change unless the current user has removed ads.
     * Without the SDK, a refresh counts as needed, but nothing is posted.
     */
    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        boolean needAdRefresh_tmp = false;
        if (accountSdk != null) {
            String uid = accountSdk.getCurrentUser().getUid();
            // A blank uid counts as ads not removed.
            if (!DialogUtil.isBlank(uid)) {
                boolean adRemoved = 
                    PuzzleConfig.getAdRemoved((Context) this, uid);
                needAdRefresh_tmp = !adRemoved;
            } else {
                Logger.warn(TAG, "onConfigurationChanged invalid uid " + uid);
                needAdRefresh_tmp = true;
            }
        } else {
            needAdRefresh_tmp = true;
        }
        final boolean needAdRefresh = needAdRefresh_tmp;
        Logger.verbose(TAG, "onConfigurationChanged " + needAdRefresh);
        
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.verbose(TAG, "onConfigurationChanged landscape");
        } else if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.verbose(TAG, "onConfigurationChanged portrait");
        }
        
        if (accountSdk != null && needAdRefresh) {
            this.handler.post(new HideAdTask(this));
            this.handler.post(new ConfigChangeAdRunnable(this));
        }
    }
    
    /**
     * On a fresh start it shows the splash layout and posts SplashInitTask after 1000 ms and
     * SplashSwitchTask after 1500 ms, so the init task runs first. An activity recreated with
     * saved state sets no content.
     */
    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (savedState == null) {
            this.splashPending = true;
            Logger.debug(TAG, "show splash 1");
            this.setContentView(R.layout.nemo_puzzle_splash1_layout);
            final ImageView splash1 = (ImageView) findViewById(R.id.nemopuzzle_splash_1);
            final ImageView splash2 = (ImageView) findViewById(R.id.nemopuzzle_splash_2);
            if (this.handler != null) {
                this.handler.postDelayed(new SplashSwitchTask(this, 
                        splash1, splash2), 1500L);
            }
            handler.postDelayed(new SplashInitTask(this, savedState), 1000L);
        } else {
            Logger.warn(TAG, "on create nothing " + savedState);
        }
    }
    
    /**
     * Managed dialog ids: 2 record table, 3 about, 4 quit, 5 restart, 6 give up, 10 install, 11 update
     * download, 12 update check. The platform caches each dialog until removeDialog is called for
     * its id. With image source 2, the shake sensor is turned off when the about, quit and update
     * dialogs are created.
     */
    @Override
    protected final Dialog onCreateDialog(int id) {
        // Dialogs 5 and 6 get no dismiss listener. Dialogs 10, 11 and 12 need the update checker
        // and are null without it. Unknown ids return null.
        AlertDialog dialog = null;
        Logger.verbose(TAG, "Create dialog " + id);
        switch (id) {
        case 2:
            dialog = this.recordDialog = this.createRecordDialog(0);
            if (dialog == null) {
                Logger.warn(TAG, "Create dialog failed " + id);
            } else {
                dialog.setOnDismissListener(this.dismissListenerC);
            }
            break;
        case 3:
            dialog = this.createAboutDialog();
            if (dialog == null) {
                Logger.warn(TAG, "Create dialog failed " + id);
            } else {
                if (this.puzzleView != null && 
                        this.puzzleSettings.getImageSource() == 2) {
                    Logger.verbose(TAG, "Create dialog state " + this.puzzleView.getPuzzleType());
                    disableSensor();
                }
                dialog.setOnDismissListener(this.aboutDismissListener);
            }
            break;
        case 4:
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.nemopuzzle_quit_title)
                    .setMessage(getResources().getString(R.string.nemopuzzle_quit_confirm))
                    .setPositiveButton(R.string.nemopuzzle_dialog_button_str_yes, 
                            new DismissDialog4ResetListener(this))
                    .setNegativeButton(R.string.nemopuzzle_dialog_button_str_no, 
                            new DismissDialog4Listener(this))
                    .create();
            if (dialog == null) {
                Logger.warn(TAG, "Create dialog failed " + id);
            } else {
                if (this.puzzleView != null && 
                        this.puzzleSettings.getImageSource() == 2) {
                    Logger.verbose(TAG, "Create dialog state " + 
                            this.puzzleView.getPuzzleType());
                    disableSensor();
                }
                dialog.setOnDismissListener(this.quitDismissListener);
            }
            break;
        case 5:
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.nemopuzzle_restart_title)
                    .setMessage(getResources().getString(R.string.nemopuzzle_restart_confirm))
                    .setPositiveButton(R.string.nemopuzzle_dialog_button_str_yes, 
                            new DismissDialog5PostListener(this))
                    .setNegativeButton(R.string.nemopuzzle_dialog_button_str_no, 
                            new DismissDialog5Listener(this))
                    .create();
            if (dialog == null) {
                Logger.warn(TAG, "Create dialog failed " + id);
            }
            break;
        case 6:
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.nemopuzzle_give_up_title)
                    .setMessage(getResources().getString(R.string.nemopuzzle_give_up_confirm))
                    .setPositiveButton(R.string.nemopuzzle_dialog_button_str_yes, 
                            new DismissDialog6PostListener(this))
                    .setNegativeButton(R.string.nemopuzzle_dialog_button_str_no, 
                            new DismissDialog6Listener(this))
                    .create();
            if (dialog == null) {
                Logger.warn(TAG, "Create dialog failed " + id);
            }
            break;
        case 10:
            if (this.updateChecker != null) {
                dialog = updateChecker.createInstallDialog();
                if (dialog != null) {
                    if (this.puzzleView != null && 
                            this.puzzleSettings.getImageSource() == 2) {
                        Logger.verbose(TAG, "Create dialog state " + this.puzzleView.getPuzzleType());
                        disableSensor();
                    }
                    dialog.setOnDismissListener(this.updateDismissListener);
                }
            } else {
                Logger.warn(TAG, "Create dialog failed " + id);
            }
            break;
        case 11:
            if (this.updateChecker != null) {
                dialog = updateChecker.createUpdateDialog();
                if (dialog != null) {
                    if (this.puzzleView != null && 
                            this.puzzleSettings.getImageSource() == 2) {
                        Logger.verbose(TAG, "Create dialog state " + this.puzzleView.getPuzzleType());
                        disableSensor();
                    }
                    dialog.setOnDismissListener(this.updateDownloadDismissListener);
                }
            } else {
                Logger.warn(TAG, "Create dialog failed " + id);
            }
            break;
        case 12:
            if (this.updateChecker != null) {
                // The check progress is indeterminate, and cancelling it goes to
                // ProgressCancelListener.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(
                        this.getResources().getString(R.string.nemopuzzle_update_check_update));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new ProgressCancelListener(this));
            } else {
                Logger.warn(TAG, "Create dialog failed " + id);
            }
            break;
        default:
            Logger.warn(TAG, "Create dialog unknown " + id);
            break;
        }
        return dialog;
    }
    
    /**
     * Reports the destroy event and the session length before finalizeActivity resets launchTime,
     * then stops the game and releases everything.
     */
    @Override
    public final void onDestroy() {
        Logger.verbose(TAG, "On destroy...");
        super.onDestroy();
        if (trackingEnabled) {
            this.tracker.a("Launch", "onDestroy", "Destroy");
            this.tracker.a("Launch", System.currentTimeMillis() - this.launchTime, "Duration", "Destroy");
            com.google.analytics.tracking.android.p.a().c();
            com.google.analytics.tracking.android.p.a().b(this);
        }
        
        if (this.puzzleView != null) {
            this.puzzleView.stopGame();
        }
        
        finalizeActivity();
        Logger.verbose(TAG, "On destroy done");
    }

    /**
     * The menu key toggles the control panel on its first press only; long presses and repeats are
     * ignored. The menu key is always consumed, and other keys go to the default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        
        final boolean isLongPressed = event.isLongPress();
        final int keyEventCount = event.getRepeatCount();
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isLongPressed || keyEventCount > 0) {
                Logger.info(TAG, "Ignore menu key " + isLongPressed + ", " + keyEventCount);
            } else {
                if (this.isControlPanelVisible()) {
                    this.hideControlPanel();
                    // The simulated focus change resumes the game or the hint when the panel
                    // closes, and pauses a running game when it opens.
                    this.onWindowFocusChanged(true);
                } else {
                    this.onWindowFocusChanged(false);
                    this.updateShortcutButtons();
                    this.showControlPanel();
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }
    
    /**
     * Pauses a running game (state 1) and always stops the sensor.
     */
    @Override
    public final void onPause() {
        super.onPause();
        Logger.verbose(TAG, "On pause " + this + ", " + this.allowMessages);
        int puzzleState = (this.puzzleView != null ? this.puzzleView.getPuzzleType() : -1);
        if (this.puzzleView != null && puzzleState == 1) {
            this.puzzleView.pauseGame();
        }
        this.disableSensor();
    }
    
    /**
     * When the settings changed while the activity was stopped, the counters are reset and the
     * view is rebuilt.
     */
    @Override
    public final void onRestart() {
        super.onRestart();
        Logger.verbose(TAG, "On restart " + this);
        if(this.puzzleView != null) {
            Logger.verbose(TAG, "" + this.puzzleView.getPuzzleType());
            if(this.puzzleSettings.isSettingChanged(this)) {
                this.restoreCounterA = 0;
                this.restoreCounterB = 0;
                this.restoreCounterC = 0;
                this.restoreCounterD = 0;
                this.restoreCounterE = 0;
                this.restoreCounterF = 0;
                this.puzzleView.finalizeView();
                this.puzzleView.initialize(true);
            }
        }
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        
        // inKeyguardRestrictedInputMode is true while the lock screen is up. While locked, the
        // game is not resumed and no hint shows.
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean locked = km.inKeyguardRestrictedInputMode();
        Logger.verbose(TAG, "On resume " + " " + this.puzzleView + 
                ", " + locked + ", " + this.isControlPanelVisible() + 
                ", " + this.isControlPanelVisible() + ", " + this.isMorePageShown() + 
                ", " + this.allowMessages + ", " + (this.puzzleView == null ? "no view" : 
                    (Object) Integer.valueOf(this.puzzleView.getPuzzleType())) + ", " + (this.puzzleView == null ? "no view" : 
                        (Object) Boolean.valueOf(this.puzzleView.hasFocus())) + ", " + hasWindowFocus() + ", " + 
                            (this.billingDialog != null ? (Object) Boolean.valueOf(this.billingDialog.isShowing()) : 
                                "no billing dialog") + ", " + this.windowHasFocus + " " + this);
        // Nothing runs while the splash is pending or while a panel, the more page or the billing
        // dialog shows. A paused game is rebuilt if the settings changed; otherwise it resumes
        // only when unlocked and focused. An idle game shows its hint or enables the sensor unless
        // locked. A missing view or settings quits the activity.
        if (this.splashPending) {
            Logger.verbose(TAG, "On resume return");
        } else {
            if (!this.isControlPanelVisible() && !this.isShortcutPanelVisible() && 
                    !this.isMorePageShown() && (this.billingDialog == null || !this.billingDialog.isShowing())) {
                int puzzleState = (this.puzzleView != null ? 
                        this.puzzleView.getPuzzleType() : -1);
                if(this.puzzleView != null && 
                        this.puzzleSettings != null) {
                    if(puzzleState == 2) {
                        if(this.puzzleSettings.isSettingChanged(this)) {
                            this.restoreCounterA = 0;
                            this.restoreCounterB = 0;
                            this.restoreCounterC = 0;
                            this.restoreCounterD = 0;
                            this.restoreCounterE = 0;
                            this.restoreCounterF = 0;
                            this.puzzleView.finalizeView();
                            this.puzzleView.initialize(true);
                        } else {
                            if (!locked && this.windowHasFocus) {
                                this.puzzleView.resumeGame();
                            } else {
                                Logger.info(TAG, "On resume locked game " + 
                                        locked + ", focus " + this.windowHasFocus);
                            }
                        }
                    } else if(puzzleState == -1 || puzzleState == 0 || 
                            puzzleState == 3 || puzzleState == 4) {
                        if(locked) {
                            Logger.info(TAG, "On resume locked message " + this.allowMessages);
                        } else {
                            if(this.puzzleSettings.getImageSource() == 2) {
                                Logger.verbose(TAG, "On resume msg?" + this.allowMessages);
                                // Unlike restoreMainView, this path leaves a false allowMessages
                                // as it is.
                                if (allowMessages) {
                                    this.enableSensor();
                                }
                            } else if(this.puzzleSettings.getImageSource() == 1) {
                                Logger.verbose(TAG, "On resume msg?" + this.allowMessages);
                                if (allowMessages) {
                                    this.showHintToast(1);
                                }
                            } else if (this.puzzleSettings.getImageSource() == 5) {
                                Logger.verbose(TAG, "On resume msg?" + this.allowMessages);
                                if (allowMessages) {
                                    this.showHintToast(5);
                                }
                            }
                        }
                    }
                } else {
                    Logger.warn(TAG, "onResume failed. Null object.");
                    finishAndQuit();
                }
            } else {
                Logger.verbose(TAG, "On resume visible return");
            }
        }
    }
    
    /**
     * Sensor callbacks; each returns true. A failed enable shows the shake hint instead.
     */
    @Override
    public final boolean onSensorDisable() {
        return true;
    }
    
    @Override
    public final boolean onSensorEnable(boolean result) {
        if(!result) {
            this.showHintToast(2);
        }
        return true;
    }
    
    @Override
    public final boolean onSensorFail() {
        return true;
    }
    
    /**
     * A shake queues action 9533, the same new-image action the control panel uses outside a game.
     * The sensor value is ignored.
     */
    @Override
    public final boolean onSensorValueChanged(float dirty) {
        this.postAction(9533);
        return true;
    }
    
    /**
     * Skipped during the splash. Otherwise it credits coins for time away and restarts the timer,
     * refreshes SNS and checks billing.
     */
    @Override
    public final void onStart() {
        super.onStart();
        Logger.verbose(TAG, "On start " + this);
        if (this.splashPending) {
            Logger.verbose(TAG, "On start return");
        } else {
            syncFcoinTimer();
            refreshSnsLayout();
            checkBilling();
        }
    }
    
    /**
     * Stops the sensor and the coin timer. Stopping stamps the offline time, so the next onStart
     * credits the time away.
     */
    @Override
    public final void onStop() {
        super.onStop();
        Logger.verbose(TAG, "On stop " + this + ", " + this.allowMessages);
        if (trackingEnabled) {
            com.google.analytics.tracking.android.p.a().c();
        }
        
        this.disableSensor();
        
        this.stopFcoinTimer();
    }
    
    /**
     * Acts only when no panel and no more page is open. Losing focus pauses a running game or
     * stops the idle shake sensor. Gaining focus resumes a paused game or shows the idle hint,
     * skipping it once if allowMessages was false. In every case SensorStateTask runs 1000 ms
     * later.
     */
    @Override
    public final void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        
        this.windowHasFocus = focused;
        int puzzleState = (this.puzzleView != null ? this.puzzleView.getPuzzleType() : -1);
        Logger.debug(TAG, "Focus " + focused + ", " + puzzleState + 
                ", " + this.isControlPanelVisible() + 
                ", " + this.isShortcutPanelVisible() + ", " + this.isMorePageShown() + 
                ", " + this.allowMessages + ", " + 
                (this.puzzleSettings != null ? this.puzzleSettings.getImageSource() : -1));
        
        if (!this.isControlPanelVisible() && !this.isShortcutPanelVisible() && 
                !this.isMorePageShown()) {
            if (!focused && this.puzzleView != null && puzzleState == 1) {
                this.puzzleView.pauseGame();
            } else if (focused && this.puzzleView != null && puzzleState == 2 && 
                    !this.isShortcutPanelVisible() && !this.isMorePageShown() && !this.isControlPanelVisible()) {
                puzzleView.resumeGame();
            } else if(focused && this.puzzleView != null && 
                    (puzzleState == -1 || puzzleState == 0 || 
                            puzzleState == 3 || puzzleState == 4) && !this.isShortcutPanelVisible() && 
                            !this.isMorePageShown() && !this.isControlPanelVisible()) {
                if(this.puzzleSettings.getImageSource() == 2) {
                    if (allowMessages) {
                        this.enableSensor();
                    } else {
                        allowMessages = true;
                    }
                } else if(this.puzzleSettings.getImageSource() == 1) {
                    if (allowMessages) {
                        this.showHintToast(1);
                    } else {
                        allowMessages = true;
                    }
                } else if (this.puzzleSettings.getImageSource() == 5) {
                    if (allowMessages) {
                        this.showHintToast(5);
                    } else {
                        allowMessages = true;
                    }
                }
            } else if(!focused && this.puzzleView != null && 
                    (puzzleState == -1 || puzzleState == 0 || 
                            puzzleState == 3 || puzzleState == 4) && 
                            !this.isShortcutPanelVisible() &&
                            !this.isMorePageShown() && !this.isControlPanelVisible() && 
                            this.puzzleSettings.getImageSource() == 2) {
                this.disableSensor();
            }
            if (handler != null) {
                handler.postDelayed(new SensorStateTask(this), 1000L);
            }
        }
    }
    
    /**
     * Logs and returns the launch URI, which is null for a normal start without image data.
     */
    protected final Uri getExternalUri() {
        Logger.verbose(TAG, "Get external uri " + this.externalUri);
        return this.externalUri;
    }
    
    /**
     * Getters for the shortcut and hint views. finalizeActivity nulls most of them, so they return
     * null after teardown.
     */
    protected final ImageView getShortcutHintImage() {
        return this.shortcutHintImage;
    }
    
    protected final ImageView getShortcutStartImage() {
        return this.shortcutStartImage;
    }
    
    protected final ImageView getShortcutGiveUpImage() {
        return this.shortcutGiveUpImage;
    }
    
    protected final ImageView getShortcutGameTypeImage() {
        return this.shortcutGameTypeImage;
    }
    
    protected final ImageView getShortcutPuzzleSizeImage() {
        return this.shortcutPuzzleSizeImage;
    }
    
    protected final ImageView getShortcutTimerTypeImage() {
        return this.shortcutTimerTypeImage;
    }
    
    protected final ImageView getShortcutImageSourceImage() {
        return this.shortcutImageSourceImage;
    }
    
    protected final ImageView getShortcutSoundEffectImage() {
        return this.shortcutSoundEffectImage;
    }
    
    protected final ImageView getShakeImage() {
        return this.shakeImageView;
    }
    
    protected final ImageView getSelectImage() {
        return this.selectImageView;
    }
}

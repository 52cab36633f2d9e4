/*
 * Renders a tile puzzle cut from one bitmap and runs the game around it, in either slide or swap
 * mode. initialize reads GameSettings from the host activity, sets up the shortcut buttons, loads
 * the image through BitmapLoader, sizes the grid and creates the GameTimer; startGame then marks
 * the last piece blank and shuffles. Touches flow through selectPiece, movePiece and releasePiece
 * or cancelPiece, which set selection and drag fields that onDraw reads; onDraw in turn refreshes
 * blankIndex and overlayIndex for later touches. Game state is held by the activity, read through
 * getPuzzleType and reported with notifyActivityState.
 */
package com.valvalio.nemopuzzle;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvalio.ayplus.social.AYPLUSSocial;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Stack;

/**
 * Many methods cast getContext() to NemoPuzzleActivity or call the activity field directly, so the
 * view works only when it is inflated inside that activity; without it getPuzzleType returns -2
 * and most entry points return early.
 */
public class NemoPuzzleView extends View {

	private static final String TAG = NemoPuzzleView.class.getName();

	// State flag bits
	private static final int STATE_HINT = 0x1;
	private static final int STATE_START_PRESSED = 0x2;
	/**
	 * STATE_TOUCHING is set by selectPiece and cleared by releasePiece and cancelPiece, so it
	 * marks a touch in progress; the bits are combined in stateFlags and tested through
	 * hasStateFlag.
	 */
	private static final int STATE_TOUCHING = 0x400;
	
	/**
	 * Static, so every instance shares it; initialize sets it to 14 dp in pixels, and onDraw uses
	 * it for the piece numbers.
	 */
	private static float textSize = 0;
	private Context context = null;
	
    NemoPuzzleActivity activity = null;
	
	/**
	 * Index is the cell position in row-major order and getValue is the image piece sitting there,
	 * so value i at index i means that cell is solved; the flagged entry is the blank.
	 */
	private FlaggedValue[] pieces = null;
	private int columns = 0;
	private int rows = 0;
	/**
	 * Screen position of the grid's top-left corner, taken from
	 * BitmapLoader.calculateStartCoordinates each time the image is loaded or relaid.
	 */
	private int offsetX = 0;
	private int offsetY = 0;
	/**
	 * pieceImageWidth and pieceImageHeight are measured in bitmap pixels and pick the source rect;
	 * cellWidth and cellHeight are the on-screen size, floor of the piece size divided by
	 * imageScale.
	 */
	private float pieceImageWidth = 0;
	private float pieceImageHeight = 0;
	private float cellWidth = 0;
	private float cellHeight = 0;
	/**
	 * Bitmap pixels per screen pixel: onDraw divides the bitmap size by it to get the drawn size,
	 * so 1.5 draws a 900 px wide image 600 px wide.
	 */
	private float imageScale = 0;

	private Paint paint = null;
	private Bitmap image = null;
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();
	private Rect textBounds = new Rect();
	/**
	 * Row id returned by the record table when writeRecord stores a result, handed out by
	 * getSelectedIndex; initialize and finalizeView put it back to -1.
	 */
	private int lastIndex = -1;
	/**
	 * Counted once per successful swap in selectPiece and releasePiece, shown in stepCounterView,
	 * and zeroed by initCounter.
	 */
	private int stepCount = 0;
	/**
	 * insetPieces shrinks every drawn piece by 2 px on each side to leave a visible border;
	 * showNumbers draws each piece's 1-based number over it.
	 */
	private boolean insetPieces = false;
	private boolean showNumbers = false;
	private Uri imageUri = null;
    // Game Shortcuts
	TextView timerView = null;
	private TextView stepCounterView = null;
	private ImageView hintView = null;
	private ImageView startButton = null;
	private ImageView giveUpButton = null;
	private ImageView gameTypeButton = null;
	private ImageView sizeButton = null;
	private ImageView timerTypeButton = null;
	private ImageView imageSourceButton = null;
	private ImageView reservedButton = null;
	private ImageView soundButton = null;
	private ImageView spareButton = null;	
	private ImageView auxiliaryButton = null;
	private LinearLayout buttonLayout = null;

	ImageView placeholderImage = null;
	ImageView secondaryImage = null;
	
	/**
	 * Rebuilt by initTimer, which releases any previous instance first, and released for good in
	 * finalizeView.
	 */
	private GameTimer gameTimer = null;
	/**
	 * Record manager from activity.getRecordManager(); within this view it is used only by
	 * writeRecord to add a row.
	 */
	private RecordTable musicController = null;
	private Vibrator vibrator = null;
	private GameSettings settings = null;

	/**
	 * While true, onDraw draws the whole image instead of the pieces and returns before the solved
	 * check; the other pressed flags are cleared together with it whenever the view resets state.
	 */
	private boolean hintShown = false;
	private boolean startPressed = false;
	private boolean giveUpPressed = false;
	private boolean gameTypePressed = false;
	private boolean sizePressed = false;
	private boolean timerTypePressed = false;
	private boolean imageSourcePressed = false;
	private boolean soundPressed = false;
	private boolean reservedPressed = false;
	private boolean sparePressed = false;
	/**
	 * Bit set of STATE_HINT, STATE_START_PRESSED and STATE_TOUCHING; it is zeroed wholesale on
	 * layout updates, time-up, result and the solved path.
	 */
	private int stateFlags = 0;
	private String championshipId = null;
	/**
	 * startGame and restartGame refuse to run a championship game while this is negative.
	 */
	private int retryCount = 0;
	/**
	 * Target order of piece values for a championship shuffle; shufflePieces uses it only when its
	 * length equals columns * rows.
	 */
	private int[] championshipOrder = null;

	protected boolean initialized = false;
	
	// Puzzle selected state
	private int selectedIndex = -1;
	/**
	 * Refreshed by onDraw whenever it meets the flagged piece and by placeBlankLast, then read by
	 * selectPiece, movePiece and releasePiece, so after a swap it is current only once a redraw
	 * has run.
	 */
	private int blankIndex = -1;
	/**
	 * Point where the current touch went down; movePiece and releasePiece measure drag distances
	 * from it.
	 */
	private float touchDownX = -1;
	private float touchDownY = -1;
	
	// Puzzle moving state
	private float touchX = -1;
	private float touchY = -1;
	/**
	 * Offset of the selected piece from its own cell, added to its destination rect in onDraw; in
	 * slide mode it is clamped to one cell along one axis.
	 */
	private float dragDx = 0;
	private float dragDy = 0;
	
	// Puzzle switch state
	private int overlayIndex = 0;
	/**
	 * In swap mode it carries a tapped piece from one touch to the next, so a second tap on a
	 * neighbour can swap with it; normally it holds at most one entry.
	 */
	private Stack<Integer> selectionStack = new Stack<Integer>();
	/**
	 * Neighbours of the selected piece in the order up, down, left, right, with -1 where the grid
	 * ends, from getContiguousIndexes.
	 */
	private int[] adjacentIndexes = null;
	/**
	 * Lets a successful initializing load in recommend mode open the recommend page only the first
	 * time.
	 */
	private boolean recommendPending = true;

	Handler handler = new Handler();
	/**
	 * Set by startTimerBlink and cleared by pauseTimer and finalizeView, so at most one blink
	 * runnable is queued at a time.
	 */
	boolean delayedPending = false;
	Runnable delayedRunnable = new BlinkRunnable(this); 
	
	/**
	 * 14 px dashes separated by 14 px gaps, used for the red frame drawn around pieces that can be
	 * swapped with the selected one.
	 */
	private DashPathEffect dashEffect = new DashPathEffect(new float[] {14, 14, 14, 14}, 0);
	
	/*==============================================
	 * CONSTRUCTOR
	 *==============================================*/
	
	public NemoPuzzleView(Context context, AttributeSet attrs) {
		// The host context is kept even when it is not a NemoPuzzleActivity, but the activity
		// field then stays null and the game methods that depend on it bail out.
		super(context, attrs);

		Logger.info(TAG, "View constructor " + context +", " + attrs);
		
		if (Build.VERSION.SDK_INT >= 11) {
            // Use software rendering for this view.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
		
		if (context != null) {
			this.context = context;

			if (context instanceof NemoPuzzleActivity) {
			    activity = (NemoPuzzleActivity)context;
			}
			else {
			    Logger.warn(TAG, "View constructor context error! " + context);
			}
        }
		else {
		    Logger.warn(TAG, "View constructor null context!");
		}
	}

	
	/*==============================================
	 * PRIVATE METHODS
	 *==============================================*/
	
	protected static float dpToPx(NemoPuzzleActivity activity, float dp) {
		// Returns 0 for a null activity or a non-positive dp; otherwise converts with the display
		// metrics, so 14 dp on a density of 2 becomes 28 px.
		float px = 0;
		
		if (activity == null || dp <= 0){
			return px;
		}
		
		float scale = activity.getResources().getDisplayMetrics().density;
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
		
		return px;
	}
	
	/**
	 * Enable image selector.
	 * @param type		image source: 1 = select, 2 = random, 5 = recommend
	 */
	protected static void enableImageSelector(NemoPuzzleActivity activity, int type) {

		// Source 2 turns on the shake sensor, 1 opens the image picker and 5 the recommend page;
		// any other source, such as default or championship, does nothing.
		if (activity == null){
			Logger.warn(TAG, "Enable image selector failed. Illegal argument " + activity);
			return;
		}

		Logger.warn(TAG, "Enable image selector " + activity +", "+ false +", "+ type);

		if (type == 2){
			activity.enableSensor();
		}
		else if (type == 1){
			activity.showImagePicker();
		}
		else if (type == 5) {
			activity.showRecommendPage();
		}
	}

	private void setInsetAndNumbers(boolean inset, boolean numbers) {
		
		if (inset) {
			insetPieces = true;
		}
		else {
			insetPieces = false;
		}
		
		if (numbers) {
			showNumbers = true;
		}
		else {
			showNumbers = false;
		}
	}

	/**
	 * Every piece starts with value equal to its index, that is in solved order; no blank is
	 * chosen here, placeBlankLast marks one before a shuffle.
	 */
	private boolean initPieces(int columns, int rows) {

		if (columns <= 0 || rows <= 0) {		// Illegal argument
			Logger.warn(TAG, "Initialize piece array fail. Illegal argument " + columns +", "+ rows);
			return false;
		}
		
		// Calculate piece array size
		pieces = new FlaggedValue[columns * rows];

		for (int i = 0; i < pieces.length; i++) {				// Create piece value
			pieces[i] = new FlaggedValue(i);
		}
		
		return true;
	}
	
	/**
	 * Swaps the start button between its pressed and normal drawables; mode only appears in the
	 * warning when the button has not been looked up yet.
	 */
	private boolean setStartButtonState(int mode, boolean starting) {

		boolean ret = false;

		if (startButton != null) {

			int imageId = -1;

			if (starting) {
				imageId = R.drawable.btn_start_on;
			}
			else {
				imageId = R.drawable.btn_start;
			}

			startButton.setImageResource(imageId);
			startButton.invalidate();
			ret = true;
		}
		else {
			Logger.warn(TAG, "Set game start fail. Null " + mode +","+ starting);
		}

		return ret;
	}

	/**
	 * Check if block index is one of the given indexes.
	 *
	 * @param blockIndex 	block index to move.
	 * @param indexes 		contiguous indexes.
	 * @return
	 */
	private static boolean isSwitchable(int blockIndex, int[] indexes) {

		// Linear search of the neighbour list; because a negative blockIndex is rejected up front,
		// the -1 entries for missing neighbours can never match.
		boolean ret = false;

		if (blockIndex < 0 || indexes == null) {
			Logger.warn(TAG, "Switchable failed! Illegal argument " + blockIndex +", "+ indexes);
			return ret;
		}

		if (indexes != null) {
			for (int i = 0; indexes != null && i < indexes.length; i++) {
				if (blockIndex == indexes[i]) {
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * Load image from file or content uri. Release image if already loaded and reload is requested.
	 */
	private boolean loadImage(Context context, int mode, int width, int height, boolean reload, Uri uri) {

		// Returns true without decoding when an image is already held and reload is false, so
		// callers that pass false reuse the current bitmap.
		boolean ret = true;
		
		if (context == null || !(context instanceof NemoPuzzleActivity)
				|| width <= 0 || height <= 0){
			Logger.warn(TAG, "Load image failed. Illegal argument " + context +","+ width +","+ height);
			ret = false;
			return ret;
		}

		if (image != null && !reload) {
			Logger.info(TAG, "Load image Do not re-load.");
			return ret;
		}

		// The old bitmap is recycled and dropped before the new decode so both are not held in
		// memory at once.
		if (image != null) {		// reload.
			Logger.info(TAG, "Load image force re-load");
			image.recycle();
			image = null;
			System.gc();
		}

		Logger.info(TAG, "Load image "+ uri +", "+ mode);

		// Get image
		if (mode != 4) {
			if (uri != null) {
				if (uri.toString().startsWith("content://")) {	// content://
					image = BitmapLoader.loadBitmapFromUri(context, uri, width, height);
				}
				else {
					image = BitmapLoader.loadBitmapFromFile(context, uri.toString(), width, height);
				}
			}
			else {
				Logger.warn(TAG, "Load image uri is null");
				image = null;
			}
		}
		else {
			if (uri != null) {
				image = BitmapLoader.loadBitmapFromFile(context, uri.toString(), width, height);
			}
			else {
				Logger.warn(TAG, "Load image uri is null in champ");
				image = null;
			}
		}

		// A failed decode leaves image null, which onDraw treats as nothing to draw and clears the
		// canvas.
		if (image == null){
			Logger.warn(TAG, "Load image failed. "+ mode +", "+ uri);
			ret = false;
			return ret;
		}
		else {
			Logger.info(TAG, "Load image OK. " +"image=[" + image.getWidth() +"," + image.getHeight() +"] ");
		}

		return ret;
	}

	/**
	 * Example: a 900 x 600 bitmap split into 3 columns and 2 rows gives 300 x 300 bitmap pixels
	 * per piece; with ratio 1.5 each cell is 200 x 200 on screen.
	 */
	private synchronized boolean initPuzzleSize(Bitmap bmap, int columns, int rows, float ratio) {

		boolean ret = false;

		if (bmap == null || columns <= 0 || rows <= 0 || ratio <= 0) {
			Logger.warn(TAG, "init puzzle size failed. Illegal arguments " + bmap +","+ columns +", "+ rows +", "+ ratio);
			return ret;
		}

		this.columns = columns;
		this.rows = rows;

		// Float division keeps fractional piece sizes, so source rects for bitmaps not divisible
		// by the grid size drift by at most a pixel.
		pieceImageWidth = Float.valueOf(bmap.getWidth()) / Float.valueOf(this.columns);
		pieceImageHeight = Float.valueOf(bmap.getHeight()) / Float.valueOf(this.rows);
		cellWidth = (int)Math.floor(pieceImageWidth / ratio);
		cellHeight = (int)Math.floor(pieceImageHeight / ratio);

		// The old array is released before a new one is created, which also discards any shuffle;
		// callers must shuffle again after resizing.
		releasePieces();
		
		if (!initPieces(this.columns, this.rows)) {
			Logger.warn(TAG, "init puzzle size failed. Piece array");
			return ret;
		}
		
		ret = true;

		return ret;
	}

/**
 * Get and initialize image source and uri.
 */
	private synchronized boolean initImageSource(NemoPuzzleActivity activity, int width, int height, int mode, String param, boolean initializing) {

		// Picks imageUri from the image source mode, loads the bitmap, then on failure steers the
		// user to another source, or on success computes scale and offsets; the caller needs
		// imageScale set here before initPuzzleSize.
		boolean ret = false;
		
		if (activity == null) {
			Logger.warn(TAG, "init image source fail. Illegal arguments " + activity +","+ mode +","+ param +","+ initializing);
			return ret;
		}
		
		Logger.info(TAG, "init image source "
				+ activity +","+ width +","+ height
				+","+ getWidth() +","+ getHeight()
				+","+ mode +","+ param +","+ initializing);

		// Get image uri setting
		if (mode == 3) {		// external
			// External images come from the activity; with none available the method returns
			// before loading anything.
			imageUri = activity.getExternalUri();

			if (imageUri == null) {
				Logger.warn(TAG, "init image source failed. no external uri");
				return ret;
			}
		}
		else if (mode == 0) {	// default
			// Default mode parses the stored path directly, with no picker fallback before the
			// load.
			imageUri = Uri.parse(param);
		}
		else if (mode == 1) {	// select
			// For select, random and recommend, imageUri is only replaced when initializing;
			// otherwise the uri from the last load is reused.
			if (initializing) {
				if (param == null || param.trim().equals("")) {
					Logger.info(TAG, "init image source failed. select need path. " + param);
					activity.showImagePicker();
				}
				
				if (param == null || param.equals("")) {
					Logger.warn(TAG, "init image source fail. select no path");
					imageUri = null;
				}
				else {
					imageUri = Uri.parse(param);
				}
			}
		}
		else if (mode == 2) {	// random
			if (initializing) {
				if (param == null || param.trim().equals("")) {
					Logger.warn(TAG, "init image source failed. random need path. " + param);
					// When the path is empty, random mode tries to start the shake sensor, and
					// asks the activity for an image source if the sensor cannot be set up.
					if (activity.initSensor()) {
						activity.enableSensor();
					}
					else {
						activity.notifyNeedImageSource();
					}
				}
				
				if (param == null || param.equals("")) {
					Logger.warn(TAG, "iinit image source failed. random no path");
					imageUri = null;
				}
				else {
					imageUri = Uri.parse(param);
				}
			}
		}
		else if (mode == 5) {	// recommend
			
			if (initializing) {
				if (param == null || param.trim().equals("")) {
					Logger.warn(TAG, "init image source failed. recommend need path. " + param);
				}
				
				if (param == null || param.equals("")) {
					Logger.warn(TAG, "init image source failed. recommend no path");
					imageUri = null;
				}
				else {
					imageUri = Uri.parse(param);
				}
			}
		}
		else if (mode == 4) {	// championship
			// Championship sets imageUri regardless of the initializing flag, clearing it when no
			// path is stored.
			if (param == null || param.equals("")) {
				imageUri = null;
				Logger.warn(TAG, "init image source failed. champ no path");
			}
			else {
				imageUri = Uri.parse(param);
			}
		}
		else {
			Logger.warn(TAG, "init image source failed. unknown source");
			imageUri = null;
            return ret;
		}

	    // Orientation and the decoded image size are read so landscape and wide images can be
	    // distinguished; a null imageSize simply skips that branch.
	    int orientation = activity.getResources().getConfiguration().orientation;
    	int[] imageSize = null;
    	
    	if (mode != 4) {
    	    if (imageUri != null) {
    	        if (imageUri.toString().startsWith("content://")) {	// content://
    	            imageSize = BitmapLoader.getUriImageSize(activity, imageUri);
    	        }
    	        else {
    	            imageSize = BitmapLoader.getFileImageSize(activity, imageUri.toString());
    	        }
    	    }
    	    else {
    	        Logger.warn(TAG, "init image source failed. no uri " + mode);
    	    }
    	}
    	else if (imageUri != null) {
    	    imageSize = BitmapLoader.getFileImageSize(activity, imageUri.toString());
    	}
	    
    	if (orientation == Configuration.ORIENTATION_LANDSCAPE &&
    	        imageSize != null && imageSize[0] > imageSize[1])
    	{
    	    height *= 1.0F;
    	    width *= 1.0F;
    	}
		
		// Load image to memory
		if (!loadImage(activity, mode, width, height, initializing, imageUri)) {
			// Failure handling differs by mode; every failing branch ends with ret false so
			// initialize stops and only refreshes the controls.
			if (mode == 3) {		// external
				Logger.warn(TAG, "initialize failed. Load external image.");
			    // A failed external image switches the stored source to select so the next start
			    // does not try the same external uri.
			    PuzzleConfig.saveImageSourceIndex(activity, 1);
			}
			
			Logger.warn(TAG, "initialize failed. Load image "+ mode +", "+ getVisibility());

			if (mode == 1) {		// select
			    
			    // The visibility changes are posted to the image views rather than set directly,
			    // and the placeholder is shown only when no bitmap is held.
			    if (secondaryImage != null) {
			        secondaryImage.post(new HideSecondaryImageRunnable(this));
			    }
			    
			    if (placeholderImage != null && image == null) {
			        placeholderImage.post(new ShowPlaceholderImageRunnable(this));
			    }
			    
				activity.showImagePicker();
			}
			else if (mode == 2) {	// random
                    if (placeholderImage != null) {
                        placeholderImage.post(new HidePlaceholderImageRunnable(this));
                    }

                    if (secondaryImage != null && image == null) {
                        secondaryImage.post(new ShowSecondaryImageRunnable(this));
                    }
                    
                    if (activity.initSensor()) {
                        if (!activity.isSensorEnabled()) {
                            activity.enableSensor();
                        }
                    }
                    else {
                        activity.notifyNeedImageSource();
                    }
			}
            else if (mode == 0) {   // default
                // For the default source, a finished download whose image cannot be loaded deletes
                // the cached picture and its preference before updating the activity's views; a
                // running download passes a different set of visibilities.
                if (activity.getDefaultPhotoStatus() == AsyncTask.Status.FINISHED) {

                    // Delete picture files & preference for next photo.
                    DialogUtil.deleteCache(this.activity, null);
                    PuzzleConfig.removeDefaultPhotoPreference(this.activity);
                    
                    activity.setDefaultPhotoViews(VISIBLE, GONE, INVISIBLE, VISIBLE, INVISIBLE,
                    	    INVISIBLE, VISIBLE, true, INVISIBLE);
                    
                    }
                    else if (activity.getDefaultPhotoStatus() == AsyncTask.Status.RUNNING) {
                        activity.setDefaultPhotoViews(VISIBLE, VISIBLE, VISIBLE, -1,
                                VISIBLE, VISIBLE, INVISIBLE, true, INVISIBLE);
                }
            }
            else if (mode == 5) {   // recommend
                // Recommend mode hides the secondary image, shows the placeholder when nothing is
                // loaded, and opens the recommend page directly.
                if (secondaryImage != null) {
                    secondaryImage.setVisibility(GONE);
                }

                if (placeholderImage != null && image == null) {
                    placeholderImage.setVisibility(VISIBLE);
                }
                activity.showRecommendPage();
            }
			else {		// champ
				activity.notifyNeedImageSource();
			}
			ret = false;
		}
		else {
			// On a successful initializing load, random mode enables the sensor for the next shake
			// and select mode reopens the picker.
			if (initializing && mode == 2) {		// random
			    if (activity.initSensor()) {
                    if (!activity.isSensorEnabled()) {
                        activity.enableSensor();
                    }
                }
                else {
                    activity.notifyNeedImageSource();
                }
			}
			else if (initializing && mode == 1) {	// select
				activity.showImagePicker();
			} else if (initializing && mode == 5) {	// recommend
                // The recommend page is opened only on the first successful initializing load,
                // because the flag is never set back to true here.
                if (recommendPending) {
                    activity.showRecommendPage();
                    recommendPending = false;
                }
			}
			else {
				Logger.warn(TAG, "initialize load image ok but unknown source " +mode +", "+ initializing);
			}

            // Both overlay images are hidden once a real bitmap is available to draw.
            if (secondaryImage != null) {
                secondaryImage.setVisibility(GONE);
            }
            if (placeholderImage != null) {
                placeholderImage.setVisibility(GONE);
            }

			// Scale and start offsets are based on this view's current size, so this path is
			// meaningful only after layout has given the view non-zero dimensions.
			imageScale = BitmapLoader.calculateScaledRatio(image, width, height);
			int[] coordinates = BitmapLoader.calculateStartCoordinates(image,
					this.getWidth(), this.getHeight(), imageScale);
			offsetX = coordinates[0];
			offsetY =coordinates[1];

			ret = true;
		}

		return ret;
	}

	/**
	 * Always zeroes stepCount; the counter text is shown with a count of 0 only when state is
	 * true.
	 */
	private boolean initCounter(NemoPuzzleActivity activity, boolean state) {

		boolean ret = false;

		if (activity == null) {
			Logger.warn(TAG, "init counter failed. no activity");
			return ret;
		}

		stepCounterView = activity.getStepCountText();
		stepCount = 0;

		if (stepCounterView != null) {
			if (state) {
				stepCounterView.setVisibility(View.VISIBLE);
				stepCounterView.setText(getResources().getText(R.string.nemopuzzle_main_str_step_counter) + " " + stepCount);
			}
			else {
				stepCounterView.setVisibility(View.GONE);
			}

			ret = true;
		}
		else {
			Logger.warn(TAG, "init counter failed. Counter null");
		}

		return ret;
	}

	/**
	 * Looks up each shortcut view from the activity and sets its icon and visibility from the
	 * mode; a missing view makes the result false but the remaining views are still configured.
	 */
	private synchronized boolean initShortcut(NemoPuzzleActivity activity, boolean hintState,
			int retryCount, int sizeIndex, int timerType, int gameType, boolean timerState,
			int mode, boolean soundState) {

		boolean ret = true;

		if (activity == null) {
			Logger.warn(TAG, "init shortcut failed. Illegal arguments " + activity +", "+ mode);
			return false;
		}

		Logger.debug(TAG, "init shortcut "
				+ activity +", "+ hintState +", "+ retryCount +", "+ sizeIndex
				+", "+ timerType +", "+ timerType +", "+ timerState +", "+ mode);

		hintView = activity.getShortcutHintImage();

		if (hintView != null) {
			if (hintState) {
				// Both branches hide the hint button; refreshControls is what shows it once a game
				// is running.
				hintView.setVisibility(View.GONE);
			}
			else {
				hintView.setVisibility(View.GONE);
			}
		}
		else {
			Logger.warn(TAG, "init shortcut hint null");
			ret = false;
		}

		startButton = activity.getShortcutStartImage();

		if (startButton != null) {
			setStartButtonState(mode, false);
			// The start button is hidden only for the default source; championship and the other
			// sources show it.
			if (mode != 4 && mode != 0) {
				setStartButtonVisibility(View.VISIBLE);
			}
			else {
				if (mode == 0) {
					setStartButtonVisibility(View.GONE);
				}
				else {
					setStartButtonVisibility(View.VISIBLE);
				}
			}
		}
		else {
			Logger.warn(TAG, "init shortcut start null");
			ret = false;
		}

		giveUpButton = activity.getShortcutGiveUpImage();

		if (giveUpButton != null) {
			// The give-up button appears only in championship, where the game type, size and timer
			// type buttons are hidden instead.
			if (mode == 4) {		// championship
				giveUpButton.setVisibility(View.VISIBLE);
			}
			else {
				giveUpButton.setVisibility(View.GONE);
			}
		}
		else {
			Logger.warn(TAG, "init shortcut giveup null");
			ret = false;
		}

		gameTypeButton = activity.getShortcutGameTypeImage();

		if (gameTypeButton != null) {
			setGameTypeIcon(gameType);

			if (mode != 4) {		// not championship
				gameTypeButton.setVisibility(View.VISIBLE);
			}
			else {
				gameTypeButton.setVisibility(View.GONE);
			}
		}
		else {
			Logger.warn(TAG, "init shortcut game type null");
			ret =false;
		}

		sizeButton = activity.getShortcutPuzzleSizeImage();

		if (sizeButton != null) {
			setSizeIcon(sizeIndex);

			if (mode != 4) {		// not championship
				sizeButton.setVisibility(View.VISIBLE);
			}
			else {
				sizeButton.setVisibility(View.GONE);
			}
		}
		else {
			Logger.warn(TAG, "init shortcut size null");
			ret = false;
		}

		timerTypeButton = activity.getShortcutTimerTypeImage();

		if (timerTypeButton != null) {
			setTimerTypeIcon(timerType);

			if (mode != 4) {		// not championship
				if (timerState) {
					timerTypeButton.setVisibility(View.VISIBLE);
				}
				else {
					timerTypeButton.setVisibility(View.GONE);
				}
			}
			else {
				timerTypeButton.setVisibility(View.GONE);
			}
		}
		else {
			Logger.warn(TAG, "init shortcut timer null");
			ret = false;
		}

		imageSourceButton = activity.getShortcutImageSourceImage();

		if (imageSourceButton != null) {

			setImageSourceIcon(mode);

			// The modes passed in are 0 to 5, so the image source button ends up visible in each
			// case that reaches here.
			if (mode >= 0) {
				imageSourceButton.setVisibility(View.VISIBLE);
			}
			else {
				imageSourceButton.setVisibility(View.GONE);
			}
		}
		else {
			Logger.warn(TAG, "init shortcut image source null");
			ret = false;
		}

		soundButton = activity.getShortcutSoundEffectImage();

		if (soundButton != null) {
			setSoundIcon(soundState);

			// The sound button starts hidden; refreshControls shows it while a game runs.
			soundButton.setVisibility(View.GONE);
		}
		else {
			Logger.warn(TAG, "init shortcut sound effect null");
			ret =  false;
		}

		return ret;
	}

	/**
	 * Builds a fresh GameTimer for timer type 0 (elapsed, counting from 0) or 1 (limit from
	 * PuzzleConfig for the grid size and numbers setting); with the timer off the text is hidden
	 * and the result is still true.
	 */
	private synchronized boolean initTimer(NemoPuzzleActivity activity, boolean timerState, boolean numbersShown,
			int timerType, int columns, int rows, int numberColor) {

		boolean ret = false;

		if (activity == null ||  !(activity instanceof NemoPuzzleActivity)) {
			Logger.warn(TAG, "init timer failed. Illegal arguments " + activity);
			return ret;
		}

		// The listener is created before the timer view is checked, and is attached only to a
		// timer that was actually built.
		CountdownListener listener = new CountdownListener(this, timerType);
		timerView = activity.getTimerValueText();

		if (timerView != null) {
			// Any previous timer is released first, so only one timer ever drives the text.
			if (gameTimer != null) {
				gameTimer.release();
				gameTimer = null;
			}

			Logger.verbose(TAG, "init timer " +timerState +","+ numbersShown
					+","+ timerType +","+ columns +","+ rows +","+ numberColor);

			if (timerState) {
				if (timerType == 0) {			// elapsed time
					timerView.setText(RecordTable.formatTime(0));
					timerView.setVisibility(View.VISIBLE);
					timerView.requestLayout();

					try{
						gameTimer = new GameTimer(0, 0);
					}
					catch (PuzzleException e){
						Logger.warn(TAG, "init timer failed.");
						e.printStackTrace();
						return ret;
					}

					gameTimer.setCallback(listener);
				}
				else if (timerType == 1) {		// time limit
					// The limit depends on columns, rows and whether numbers are shown, which is
					// why setPuzzleSize rebuilds the timer in countdown mode.
					long timeLimit = PuzzleConfig.getTimeLimitMillis(columns, rows, numbersShown);

					timerView.setVisibility(View.VISIBLE);
					timerView.setText(RecordTable.formatTime(timeLimit));

					try{
						gameTimer = new GameTimer(1, timeLimit);
					}
					catch (PuzzleException e){
						Logger.warn(TAG, "init timer failed.");
						e.printStackTrace();
						return ret;
					}

					gameTimer.setCallback(listener);
				}
				else {
					Logger.warn(TAG, "init timer failed. Unknown timer type " + timerType);
					return ret;
				}
			}
			else {
				timerView.setVisibility(View.GONE);
			}

			ret = true;
		}
		else {
			Logger.warn(TAG, "init timer failed. Timer null");
		}

		return ret;
	}

	/* ====================================
	 * UTILITIES
	 * ==================================== */

	/**
	 * Swap piece value. Return true if swapped.
	 */
	private static boolean swapPieces(FlaggedValue[] pieces, int indexFrom, int indexTo) {

		// Rejects equal or negative indexes and returns false, which callers use to skip the step
		// count and sound; releasePiece relies on this to put a piece back when replaceIndex is
		// -1.
		boolean ret = false;

		if (pieces == null || pieces.length <= 0 || indexFrom == indexTo
				|| indexFrom < 0 || indexTo < 0) {
			Logger.warn(TAG, "Swap pieces failed. Illegal argument " + indexFrom +","+ indexTo);
			return ret;
		}

		FlaggedValue temp = pieces[indexFrom];

		pieces[indexFrom] = pieces[indexTo];
		pieces[indexTo] = temp;

		ret = true;

		return ret;
	}

	/**
	 * Return contiguous indexes (up, down, left, right; -1 if none) of the passed in index.
	 *
	 * @param centerIndex	Index to check
	 * @param columns		Puzzle columns
	 * @param rows			Puzzle rows
	 * @return
	 */
	private static int[] getContiguousIndexes(int centerIndex, int columns, int rows) {

		// Result order is up, down, left, right, with -1 for a side off the grid. Example on a 4 x
		// 4 grid: index 5 is row 1, column 1, so it gets 1, 9, 4 and 6; index 0 gets only down 4
		// and right 1.
		int []ret = new int[4];
		int lastIndex = columns * rows - 1;

		ret[0] = -1;
		ret[1] = -1;
		ret[2] = -1;
		ret[3] = -1;

		if (columns <= 0 || rows <= 0
				|| centerIndex < 0 || centerIndex > lastIndex) {
			Logger.warn(TAG, "Get contiguous index failed. Illegal argument "
					+ columns +","+ rows +","+ centerIndex);
			return ret;
		}

		int r = centerIndex / columns;
		int c = centerIndex % columns;

		// Corners are tested first, then the four edges, so each branch fills exactly the
		// neighbours that exist at that position.
		if (centerIndex == 0) {					// top-left corner
			ret[3] = 1;							// Right
			ret[1] = columns;					// Down
		}
		else if (centerIndex == lastIndex) {	// bottom-right corner
			ret[0] = lastIndex - columns;		// Up
			ret[2] = centerIndex - 1;			// Left
		}
		else if (centerIndex == (columns - 1)) {	// top-right corner
			ret[2] = centerIndex - 1;				// Left
			ret[1] = centerIndex + columns;			// Down
		}
		else if (centerIndex == (lastIndex - (columns - 1))) {	// bottom-left corner
			ret[0] = centerIndex - columns;						// Up
			ret[3] = centerIndex + 1;							// Right
		}
		else if (r == 0 && c > 0 && c < (columns - 1)) {		// top edge
			ret[1] = centerIndex + columns;		// Down
			ret[2] = centerIndex - 1;			// Left
			ret[3] = centerIndex + 1;			// Right
		}
		else if (r == (rows - 1) && c > 0 && c < (columns - 1)) {	// bottom edge
			ret[0] = centerIndex - columns;		// Up
			ret[2] = centerIndex - 1;			// Left
			ret[3] = centerIndex + 1;			// Right
		}
		else if (r > 0 && r < (rows - 1) && c == 0) {				// left edge
			ret[0] = centerIndex - columns;
			ret[1] = centerIndex + columns;
			ret[3] = centerIndex + 1;
		}
		else if (r > 0 && r < (rows - 1) && c == (columns - 1)) {	// right edge
			ret[0] = centerIndex - columns;		// Up
			ret[1] = centerIndex + columns;		// Down
			ret[2] = centerIndex - 1;			// Left
		}
		else {
			ret[0] = centerIndex - columns;		// Up
			ret[1] = centerIndex + columns;		// Down
			ret[2] = centerIndex - 1;			// Left
			ret[3] = centerIndex + 1;			// Right
		}

		return ret;
	}

	/**
	 * Returns a random image uri from BitmapLoader, or null when the context is not the puzzle
	 * activity.
	 */
	private synchronized Uri getNextImageUri(Context context) {

		Uri ret = null;

		if (context == null || !(context instanceof NemoPuzzleActivity)) {
			Logger.warn(TAG, "Get next image uri failed. Illegal argument " + context);
			return ret;
		}

		ret = BitmapLoader.getRandomImageUri(context);

		return ret;
	}

	/**
	 * Change sound icon according to sound state.
	 *
	 * @param soundState    switching state.
	 * @return
	 */
	private boolean setSoundIcon(boolean soundState) {

		boolean ret = true;

		if (soundButton != null) {
			if (soundState) {		// On
				soundButton.setImageResource(R.drawable.btn_sound);
				soundButton.invalidate();
			}
			else {					// Off
				soundButton.setImageResource(R.drawable.btn_silent);
				soundButton.invalidate();
			}
		}
		else {
			Logger.warn(TAG, "Set sound effect fail. Null " + soundState +"," + false);
			ret = false;
		}

		return ret;
	}

	/**
	 * Find piece index in piece-array from touched x, y value.
	 *
	 * @param x
	 * @param y
	 * @return		Index
	 */
	private int getPieceIndexAt(float x, float y) {

		// Cells are tested with strict bounds, so a point exactly on a shared border belongs to no
		// cell. Example with cellWidth 100 and offsetX 20: x = 150 falls in column 1 (120 to 220),
		// but x = 120 matches neither column and yields -1.
		int ret = -1;

		if (pieces == null) {
			Logger.warn(TAG, "get index failed. null array " + x +","+ y);
			return ret;
		}

		int length = pieces.length;
		float width = cellWidth;
		float height = cellHeight;
		int offsetX = this.offsetX;
		int offsetY = this.offsetY;
		int r = -1, c = -1;
		float pieceLeft = 0;
		float pieceTop = 0;

		for (int i = 0; i < length; i++)
		{
			r = i / columns;
			c = i % columns;
			pieceLeft = c * width + offsetX;
			pieceTop = r * height + offsetY;

			if (x <= pieceLeft || x >= (pieceLeft + width)
					|| y <= pieceTop || y >= (pieceTop + height)) {
				continue;
			}

			return i;
		}

		return ret;
	}

	/**
	 * Schedule the timer blink runnable if it is not pending yet.
	 */
	static void startTimerBlink(NemoPuzzleView view) {

		// Only queues the blink runnable when none is pending; the handler is recreated here if
		// finalizeView dropped it.
		if (!view.delayedPending) {
			view.delayedPending = true;

			if (view.handler == null) {
				view.handler = new Handler();
			}

			view.handler.postDelayed(view.delayedRunnable, 500);
		}
	}

	private void setHintVisibility(int visibility) {
	    
	    if (hintView != null) {
	        hintView.setVisibility(visibility);
	    }
	}
	
	private void setGiveUpVisibility(int visibility) {
	    
	    if (giveUpButton != null) {
	        giveUpButton.setVisibility(visibility);
	    }
	}
	
	private void setGameTypeVisibility(int visibility) {
	    
	    if (gameTypeButton != null) {
	        gameTypeButton.setVisibility(visibility);
	    }
	}
	
	private void setSizeVisibility(int visibility) {
	    
	    if (sizeButton != null) {
	        sizeButton.setVisibility(visibility);
	    }
	}
	
	private void setTimerTypeVisibility(int visibility) {
	    
	    if (timerTypeButton != null) {
	        timerTypeButton.setVisibility(visibility);
	    }
	}
	
	private void setImageSourceVisibility(int visibility) {
	    
	    if (imageSourceButton != null) {
	        imageSourceButton.setVisibility(visibility);
	    }
	}
	
	private void setSoundVisibility(int visibility) {
	    
	    if (soundButton != null) {
	        soundButton.setVisibility(visibility);
	    }
	}
	
	private void notifyActivityState(int state) {
	    
	    if (activity != null) {
	        activity.setGameState(state);
	    }
	}
	
	/**
	 * Release all pieces and the pieces array.
	 */
	private void releasePieces()
	{
		// Each piece is reset and dropped before the array itself, so nothing keeps referring to
		// the old pieces.
		if (pieces != null)
		{
			for (int i = 0; i < pieces.length; i++)
			{
				pieces[i].reset();
				pieces[i] = null;
			}

			pieces = null;
		}
	}

	/**
	 * Gray out the view, timer and step counter, and vibrate.
	 */
	private void grayOutView()
	{
		// Saturation 0 turns the grid, timer and step counter gray through a shared color filter;
		// initialize undoes this with saturation 1.
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		paint.setColorFilter(filter);
		this.invalidate();

		if (timerView != null)
		{
			Paint p = timerView.getPaint();

			if (p != null)
			{
				p.setColorFilter(filter);
			}
		}

		if (stepCounterView != null)
		{
			Paint p = stepCounterView.getPaint();

			if (p != null) {
				p.setColorFilter(filter);
			}
		}

		if (hintView != null)
		{
			hintView.setBackgroundResource(R.drawable.nemo_puzzle_btn_oval_bg);
		}

		if (vibrator != null)
		{
			vibrator.vibrate(1000);
		}
	}


	private synchronized void startTimer()
	{
		if (gameTimer != null)
		{
			gameTimer.start();
		}
	}

	/**
	 * A pending blink is cancelled logically by clearing the flag, and the timer text is forced
	 * visible so the pause never leaves it hidden.
	 */
	private synchronized void pauseTimer()
	{
		if (gameTimer != null)
		{
			gameTimer.stop();

			if (delayedPending) {

				delayedPending = false;
				timerView.setVisibility(View.VISIBLE);
			}
		}
	}

	private synchronized void resumeTimer()
	{
		if (gameTimer != null)
		{
			gameTimer.resume();
		}
	}

	/**
	 * Every piece loses its blank flag; the solved path calls this so the last piece is drawn too
	 * and the full picture appears.
	 */
	private void clearBlankFlags()
	{
		if (pieces != null)
		{
			for (int i = 0; i < pieces.length; i++)
			{
				pieces[i].setFlag(false);
			}
		}
	}

	/**
	 * Mark the last piece as the blank.
	 */
	private void placeBlankLast()
	{
		// The blank always starts at the last cell, which also keeps blankIndex in step until the
		// next redraw.
		clearBlankFlags();

		pieces[columns * rows - 1].setFlag(true);
		blankIndex = columns * rows - 1;
	}

	/**
	 * Shuffle pieces. Normally the blank is moved randomly until all but one piece are out of place;
	 * in championship the stored order is applied.
	 */
	private void shufflePieces() {

		// Requires placeBlankLast first: the random walk starts from the flagged piece, and
		// without one nothing moves and the loop would not end.
		FlaggedValue[] pieces = this.pieces;
		int columns = this.columns;
		int rows = this.rows;

		Random random = new Random();

		if (pieces != null) {
			int length = columns * rows;

			if (settings != null && settings.getImageSource() != 4) {

				int misplaced = 0;

				// The walk continues until exactly length - 1 pieces are out of place, so on a 3 x
				// 3 grid it stops when 8 of 9 cells hold the wrong piece and one is in its home
				// cell.
				while (misplaced != (length - 1)) {

					int blankIndex = -1;

					for (int i = 0; i < length; i++) {
						if (pieces[i].isFlag()) {
							blankIndex = i;
							break;
						}
					}

					if (blankIndex >= 0) {
						int[] indexes = NemoPuzzleView.getContiguousIndexes(blankIndex, columns, rows);

						int moveTo = -1;

						// Directions are drawn at random until one points at an existing
						// neighbour, so the blank only ever slides into an adjacent cell and every
						// position reached can be solved by sliding.
						do {
							moveTo = random.nextInt(0 + indexes.length) + 0;
						} while (indexes[moveTo] < 0 || indexes[moveTo] == blankIndex);

						int target = indexes[moveTo];

						if (target >= 0) {
							NemoPuzzleView.swapPieces(pieces, target, blankIndex);
						}
					}

					misplaced = 0;

					for (int i = 0; i < length; i++) {
						if (pieces[i].getValue() != i) {
							misplaced++;
						}
					}
				}
				return;
			}

			// For each target position i, the piece whose value matches championshipOrder[i] is
			// swapped into i; with a missing or wrongly sized order the pieces keep the order they
			// have.
			if (championshipOrder == null || championshipOrder.length != length) {
				Logger.warn(TAG, "Random champ pieces failed. size not match " + length);
			}
			else {
				for (int i = 0; i < championshipOrder.length; i++) {
					for (int j = 0; j < pieces.length; j++) {
						if (championshipOrder[i] == pieces[j].getValue()) {
							swapPieces(pieces, j, i);
						}
					}
				}
			}
		}
		else {
			Logger.warn(TAG, "Random pieces failed. Array null");
		}
	}

	private synchronized void resetSelection()
	{
		// Clears the selection and drag fields and overlayIndex so the next onDraw draws every
		// piece in its own cell.
		selectedIndex = -1;
		touchDownX = -1;
		touchDownY = -1;
		touchX = -1;
		touchY = -1;
		dragDx = 0;
		dragDy = 0;

		overlayIndex = -1;

		// A single entry is kept on purpose so a piece tapped in swap mode stays selected for the
		// next touch; only a full pair is cleared.
		if (selectionStack.size() >= 2)
		{
			selectionStack.clear();
		}

		adjacentIndexes = null;
	}

	/**
	 * Returns the touched cell, or -1 after a completed swap in swap mode; the touch flag is set
	 * even when the touch misses.
	 */
	protected final int selectPiece(float downX, float downY)
	{
		int ret = -1;
		int type = settings.getGameType();
		int blankIndex = this.blankIndex;
		int columns = this.columns;
		int rows = this.rows;

		ret = getPieceIndexAt(downX, downY);

		stateFlags |= STATE_TOUCHING;

		// Slide mode cannot pick up the blank, and game types other than 0 (slide) and 1 (swap)
		// are refused.
		if (ret < 0 || (ret == this.blankIndex && type == 0) || (!(type == 0 || type == 1)))
		{
			Logger.warn(TAG, "Select piece failed " + selectedIndex +
					" block=" + this.blankIndex);
			return ret;
		}

		adjacentIndexes = NemoPuzzleView.getContiguousIndexes(ret, columns, rows);
		selectedIndex = ret;
		touchDownX = downX;
		touchDownY = downY;

		// Swap mode works as tap to select, tap a neighbour to swap: the first tap is pushed, a
		// second tap on a neighbour of it swaps the two and counts a step.
		if (type == 1)
		{
			if (selectionStack.size() >= 2)
			{
				Logger.warn(TAG, "Select piece stack size warning " + selectionStack.size());
			}
			// If nothing was selected, select this one
			else if (selectionStack.size() == 0)
			{
				selectionStack.push(ret);
			}
			// Else, check swappable. If swappable, swap with stack item
			else if (selectionStack.size() == 1)
			{
				int existing = selectionStack.peek();

				int[] adjacents = NemoPuzzleView.getContiguousIndexes(existing, columns, rows);

				if (NemoPuzzleView.isSwitchable(ret, adjacents))
				{

					boolean changed = swapPieces(pieces, existing, ret);

					if (stepCounterView != null && changed)
					{
						stepCount++;
						stepCounterView.setText(getResources().getText(R.string.nemopuzzle_main_str_step_counter)
													+ " " + stepCount);

						((NemoPuzzleActivity)getContext()).playSoundEffect(R.raw.bulle);
					}

					invalidate();
					resetSelection();
					selectionStack.clear();

					// -1 tells the caller nothing is being held after the swap, because
					// resetSelection has already cleared the selection.
					return -1;
				}
				// Else, clear stack. Select this piece
				else
				{
					// A tap on a non-neighbour replaces the held piece; tapping the held piece
					// again just clears it.
					selectionStack.pop();
					if (existing != ret) selectionStack.push(ret);
				}
			}
		}

		invalidate();

		return ret;
	}

	/**
	 * Joins three message strings with the elapsed time formatted by RecordTable.formatTime from
	 * the current timer.
	 */
	protected final String composeRecordMessage(NemoPuzzleActivity activity)
	{
		String ret = null;

		if (activity == null) {
			Logger.warn(TAG, "Compose message failed. Illegal argument " + activity);
			return ret;
		}

		String elapsedTime = RecordTable.formatTime(getUsedTime());
		ret = activity.getResources().getString(R.string.nemopuzzle_record_str_post_message_1) +
				"\n" + activity.getResources().getString(R.string.nemopuzzle_record_str_post_message_2) +
				" " + activity.getResources().getString(R.string.nemopuzzle_record_str_post_message_3) +
				" " + elapsedTime;

		return ret;
	}

	/**
	 * Showing the button also re-enables it; hiding leaves its enabled state as it was.
	 */
	final void setStartButtonVisibility(int visibility)
	{
		if (startButton != null)
		{
			Logger.debug(TAG, "set start btn "+ visibility);

			startButton.setVisibility(visibility);

			if (visibility == VISIBLE) {
				startButton.setEnabled(true);
			}
		}
		else
		{
			Logger.warn(TAG, "no start btn");
		}
	}

	/**
	 * Write record to local record table.
	 *
	 * @param x
	 * @param y
	 * @param time
	 */
	protected final void writeRecord(int x, int y, long time)
	{
		// Stores the result in the record table when it and settings are available, then submits
		// the score and unlocks the achievement for this grid size through the activity.
		Context context = getContext();
		NemoPuzzleActivity activity = (context != null && context instanceof NemoPuzzleActivity) ? (NemoPuzzleActivity)context : null;

		if (activity != null) {
            // The new row id marks this record in the record table.
            if (musicController != null && settings != null) {
                lastIndex = (int)musicController.addRecord(time, stepCount, x, y, settings.isShowNumber(), settings.isShowBorder(),
                        settings.getGameType(), settings.getTimerType(), settings.isShowHint());
            }
            activity.submitScore(x, y, time);
            activity.achievementManager.unlockAchievement(x, y);
		}
		else {
			Logger.warn(TAG, "write record failed. no activity");
		}
	}

	/**
	 * Post action message to host activity.
	 *
	 * @param data
	 */
	protected final void sendToActivity(Bundle data)
	{
		((NemoPuzzleActivity)getContext()).postActionWithBundle(9534, data);
	}

	/**
	 * Sizes from 3 to 6 in each direction are accepted; the size is saved and reloaded before the
	 * grid is rebuilt.
	 */
	protected final void setPuzzleSize(NemoPuzzleActivity activity, int x, int y, GameSettings settings) {

		int type = getPuzzleType();

		if (activity == null || x > 6 || x < 3 || y > 6 || y < 3 || settings == null) {
			Logger.warn(TAG, "wrong puzzle size " + x +", "+ y);
			return;
		}

		Logger.debug(TAG, "set puzzle size " + type +", "+ x +", "+ y);

		if (!PuzzleConfig.savePuzzleSize(activity,new int[]{x, y})) {
			Logger.warn(TAG, "set puzzle size failed. " + x +", "+ y);
			return;
		}
		
		settings.reload(activity, 4);
		settings.reload(activity, 5);
		
		boolean timerState = settings.isShowTimer();
		int timerType = settings.getTimerType();
		boolean counterState = settings.isShowCountdown();
		boolean inset = settings.isShowBorder();
		boolean numbers = settings.isShowNumber();
		int numberColor = settings.getFgColor();
		
		setSizeIcon(x);

        // The new grid reuses the current bitmap and imageScale; pieces go back to solved order
        // with no blank.
        if (initPuzzleSize(image, x, y, imageScale))
        {
            // The timer is rebuilt only for countdown, because only the time limit depends on the
            // grid size.
            if (timerState && timerType == 1
                    && !initTimer(activity, timerState, numbers, timerType, x, y, numberColor))
            {
                Logger.warn(TAG, "puzzle size init timer failed.");
                notifyActivityState(-1);
            }
            
            initCounter(activity, counterState);

            // Frame and numbers
            setInsetAndNumbers(inset, numbers);
        }
        else
        {
            Logger.warn(TAG, "puzzle size init size failed.");
            notifyActivityState(-1);
        }
        
        // Outside state 0 a full initialize without reloading the image follows; in state 0 a
        // redraw is enough.
        if (type != 0)
        {
            if (!initialize(false))
            {
                Logger.warn(TAG, "puzzle size initialize failed.");
                notifyActivityState(-1);
            }
        }
        else
        {
            this.invalidate();
        }        
	}
	
	/**
	 * Only 0 (slide) and 1 (swap) are valid; the type is saved and reloaded before the icon
	 * changes.
	 */
	protected final void setGameType(NemoPuzzleActivity activity, int gameType, GameSettings settings)
	{
		int type = getPuzzleType();

		if (activity == null || gameType > 1 || gameType < 0 || settings == null)
		{
			Logger.warn(TAG, "wrong game type " + gameType);
			return;
		}

		Logger.warn(TAG, "set game type index " + type +", "+ gameType);

		if (!PuzzleConfig.saveGameTypeIndex(activity,gameType))
		{
			Logger.warn(TAG, "set game type index failed. " + gameType);
			return;
		}
		
		settings.reload(activity, 3);

		// Change game type.
		setGameTypeIcon(gameType);
				
		// Outside state 0 the board is reinitialized so the new game type applies.
		if (type != 0 && !initialize(false))
		{
		    Logger.warn(TAG, "set game type init failed.");
		}
	}
	
	/**
	 * One toggle flips both the sound effect and the background music mute, each saved separately;
	 * the icon follows the new sound state even when saving fails.
	 */
	protected final void toggleSound(NemoPuzzleActivity activity, GameSettings settings)
	{
		boolean soundState = false;
		boolean mute = false;
		if (activity == null || settings == null)
		{
			return;
		}
		
		// Both values are the inverse of the current settings, so sound on and unmuted becomes
		// sound off and muted.
		soundState = settings.isSound() ? false : true;
		mute = settings.isMute() ? false : true;
		
		if (!PuzzleConfig.saveSoundEffect(activity,soundState))
		{
			Logger.warn(TAG, "switch sound effect failed. " + soundState);
		}
		else
		{
		    settings.reload(activity, 15);
		}
		
		if (!PuzzleConfig.saveBgMusicMute(activity,mute))
		{
			Logger.warn(TAG, "switch bg music mute failed. " + mute);
		}
		else
		{
		    // Muting is applied to the activity's media only after the mute value was saved.
		    this.activity.setMediaMuted(mute);
		    settings.reload(activity, 16);
		}
		
		setSoundIcon(soundState);
	}
	
	/**
	 * Set button visibility according to the image source and puzzle state.
	 */
	protected final void refreshControls(GameSettings settings) {
		
		// Shows and hides the shortcut buttons from the game state and whether the source is
		// championship; the hint button is touched only when hints are enabled and the timer type
		// button only when the timer is shown.
		if (activity == null || settings == null){
			Logger.verbose(TAG, "Switch failed.");
			return;
		}

		int type = getPuzzleType();
		int imageSource = settings.getImageSource();
        boolean timerState = settings.isShowTimer();
        boolean hintState = settings.isShowHint();
        
		Logger.verbose(TAG, "Switch "+ type +", "+ imageSource +", "+ retryCount );
		
		if (imageSource != 4) {

			// States -1, 3 and 4 offer the setup buttons without start; state 0 adds the start
			// button; state 1 hides setup and shows hint, give up and sound.
			if (type == -1) {
			    if (hintState) {
			        setHintVisibility(View.GONE);
			    }
			    setGiveUpVisibility(View.GONE);
			    setSoundVisibility(View.GONE);
			    setStartButtonVisibility(View.GONE);
				setGameTypeVisibility(View.VISIBLE);
				setSizeVisibility(View.VISIBLE);
				if (timerState) {
				    setTimerTypeVisibility(View.VISIBLE);
				}
				setImageSourceVisibility(View.VISIBLE);
			}
			else if (type == 0) {
                if (hintState) {
                    setHintVisibility(View.GONE);
                }
                setGiveUpVisibility(View.GONE);
                setSoundVisibility(View.GONE);
                setStartButtonVisibility(View.VISIBLE);
                setGameTypeVisibility(View.VISIBLE);
                setSizeVisibility(View.VISIBLE);
                if (timerState) {
                    setTimerTypeVisibility(View.VISIBLE);
                }
                setImageSourceVisibility(View.VISIBLE);
			}
			else if (type == 1) {
				// State 1 is what startGame and resumeGame report, so these are the in-game
				// buttons.
				setStartButtonVisibility(View.GONE);
	            setGameTypeVisibility(View.GONE);
	            setSizeVisibility(View.GONE);
				if (timerState) {
					setTimerTypeVisibility(View.GONE);
				}
				setImageSourceVisibility(View.GONE);
			    if (hintState) {
			        setHintVisibility(View.VISIBLE);
			    }
	            setGiveUpVisibility(View.VISIBLE);
	            setSoundVisibility(View.VISIBLE);
			}
			else if (type == 2) {
			    // State 2, reported by pauseGame, only hides the hint and leaves every other
			    // button as it was.
			    if (hintState) {
			        setHintVisibility(View.GONE);
			    }
			}
			else if (type == 3 || type == 4) {
			    if (hintState) {
			        setHintVisibility(View.GONE);
			    }
			    setGiveUpVisibility(View.GONE);
			    setSoundVisibility(View.GONE);
			    setStartButtonVisibility(View.GONE);
				setGameTypeVisibility(View.VISIBLE);
				setSizeVisibility(View.VISIBLE);
				if (timerState) {
				    setTimerTypeVisibility(View.VISIBLE);
				}
				setImageSourceVisibility(View.VISIBLE);
			}
		}
		else {		// championship
			
			// In championship the setup buttons stay hidden in every state and give up stays
			// visible outside play.
			if (type == -1 || type == 0) {
			    if (hintState) {
			        setHintVisibility(View.GONE);
			    }
				setGiveUpVisibility(View.VISIBLE);
				setGameTypeVisibility(View.GONE);
				setSizeVisibility(View.GONE);
				if (timerState) {
					setTimerTypeVisibility(View.GONE);
				}
				setImageSourceVisibility(View.GONE);
				setSoundVisibility(View.GONE);
				setStartButtonVisibility(View.VISIBLE);
			}
			else if (type == 1) {
				setStartButtonVisibility(View.GONE);
	            setGameTypeVisibility(View.GONE);
	            setSizeVisibility(View.GONE);
				if (timerState) {
					setTimerTypeVisibility(View.GONE);
				}
				setImageSourceVisibility(View.GONE);
			    if (hintState) {
			        setHintVisibility(View.VISIBLE);
			    }
	            setGiveUpVisibility(View.VISIBLE);
	            setSoundVisibility(View.VISIBLE);
			}
			else if (type == 2) {
			    if (hintState) {
			        setHintVisibility(View.GONE);
			    }
			}
			else if (type == 3 || type == 4) {
			    if (hintState) {
			        setHintVisibility(View.GONE);
			    }
				setGiveUpVisibility(View.VISIBLE);
				setGameTypeVisibility(View.GONE);
				setSizeVisibility(View.GONE);
				setSoundVisibility(View.GONE);
				if (timerState) {
					setTimerTypeVisibility(View.GONE);
				}
				setImageSourceVisibility(View.GONE);
			    setStartButtonVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Recomputes scale, cell size and offsets for the view's current size while keeping pieces,
	 * grid size and image; selection and state flags are cleared first.
	 */
	protected final synchronized boolean updateLayout() 
	{
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		int width = (int) (getWidth() * 1.0f);
		int height = (int) (getHeight() * 1.0f);
		Context context = this.context;

		if (context == null || measuredWidth <= 0 || measuredHeight <= 0
				|| width <= 0 || height <= 0) {
			Logger.warn(TAG, "Update initialize failed. Illegal argument " + measuredWidth
					+","+ measuredHeight +","+ width +","+ height +","+ context);
			return false;
		}

		// Any touch in progress is dropped because cell geometry is about to change.
		resetSelection();

		hintShown = false;
		startPressed = false;
		giveUpPressed = false;
		gameTypePressed = false;
		sizePressed = false;
		timerTypePressed = false;
		imageSourcePressed = false;
		soundPressed = false;
		reservedPressed = false;
		sparePressed = false;
		stateFlags = 0;

		int orientation = context.getResources().getConfiguration().orientation;

		if (settings == null) {
			Logger.warn(TAG, "update init setting data fail. no data");
			return false;
		}

		int imageSource = settings.getImageSource();
		settings.getImagePath();
		settings.getGameType();
		settings.getSizeX();
		settings.getSizeY();
		settings.isShowTimer();
		settings.getTimerType();
		settings.isShowHint();
		settings.isShowCountdown();
		settings.isShowBorder();
		settings.isShowNumber();
		settings.getBgColor();
		settings.getFgColor();
		settings.getVersion();
		settings.isSound();
		settings.isMute();

		int[] imageSize = null;

		Logger.debug(TAG, "update init " + imageSource + ", uri=" + imageUri);

		// Outside championship a missing imageUri aborts before any size lookup.
		if (imageSource != 4) {
		    if (imageUri == null) {
		        Logger.debug(TAG, "update init failed. no uri " + imageSource);
		        return false;
		    }
    	    if (imageUri.toString().startsWith("content://")) {	// content://
                imageSize = BitmapLoader.getUriImageSize(activity, imageUri);
            }
            else {
                imageSize = BitmapLoader.getFileImageSize(activity, imageUri.toString());
            }
		}
		else {
		    imageSize = BitmapLoader.getFileImageSize(activity, imageUri.toString());
		}

		Logger.info(TAG, "load image screen " + orientation +", img " + imageSize[0] + ", " + imageSize[1]);
	
    	if (orientation == Configuration.ORIENTATION_LANDSCAPE && imageSize[0] > imageSize[1]) {
    	    width *= 1.0F;
    	    height *= 1.0F;
    	}
    	
		// Load image to memory
		if (!loadImage(context, imageSource, width, height, false, imageUri)) {
			Logger.warn(TAG, "Update initialize failed. Load image");
			return false;
		}
        
		// Example: a 900 px wide bitmap with scale 1.5 on 3 columns gives 300 px pieces and 200 px
		// cells, the same sums initPuzzleSize does.
		imageScale = BitmapLoader.calculateScaledRatio(image, width, height);

		pieceImageWidth = Float.valueOf(image.getWidth()) / Float.valueOf(this.columns);
		pieceImageHeight = Float.valueOf(image.getHeight()) / Float.valueOf(this.rows);
		cellWidth = (int)Math.floor(pieceImageWidth / imageScale);
		cellHeight = (int)Math.floor(pieceImageHeight / imageScale);
		int[] coordinates = BitmapLoader.calculateStartCoordinates(image,
				this.getWidth(), this.getHeight(), imageScale);
		offsetX = coordinates[0];
		offsetY = coordinates[1];
		
		System.gc();
		
		Logger.info(TAG, "Update initialize "
				+"["+ width +","+ height +"] "
				+"[" + pieceImageWidth +"," + pieceImageHeight +"] "
				+"[" + cellWidth + "," + cellHeight + "] " + imageScale
				+" [" + offsetX + "," + offsetY + "]");
		
		return true;
	}
	
	/**
	 * Uses the stored path for source 1; with none it returns false and leaves imageUri unchanged.
	 */
	protected final boolean loadSavedImage(Context context) {

	    boolean ret = true;
	    String param = PuzzleConfig.getImagePath(context, 1);
        
        if (param == null || param.trim().equals("")) {
            ret = false;
        }
        else {
            settings.reload(context, 2);
            imageUri = Uri.parse(param);
        }
        
        return ret;
	}
	
	/**
	 * Swaps in a new bitmap without touching the pieces, so a game can continue with a different
	 * picture; the uri is stored only after the load succeeds.
	 */
	protected final synchronized boolean loadNextImageAndUpdate(Context context, int mode, int width,
			int height, Uri uri) {

		boolean ret = false;

		if (context == null || !(context instanceof NemoPuzzleActivity)
				|| width <= 0 || height <= 0 || uri == null){
			Logger.warn(TAG, "Load next image and update failed. Illegal argument "
					+ context +","+ width +","+ height +","+ uri);
			return ret;
		}
		
		Logger.verbose(TAG, "load next image and update "
				+ mode +", "+ width +", "+ height
				+", "+ uri);

		int orientation = context.getResources().getConfiguration().orientation;
		int[] imageSize = null;
		
		if (mode != 4) {
		    if (uri.toString().startsWith("content://")) {	// content://
                imageSize = BitmapLoader.getUriImageSize(activity, uri);
            }
            else {
                imageSize = BitmapLoader.getFileImageSize(activity, uri.toString());
            }
		}
		else {
		    imageSize = BitmapLoader.getFileImageSize(context, uri.toString());
		}
		
		// No size means the file could not be read, so the current image stays in place.
		if (imageSize == null) {
			Logger.warn(TAG, "Load next image and update failed. no image size");
			return ret;
		}

		Logger.info(TAG, "load next image and update screen "
				+ orientation +", img " + imageSize[0] +", "+ imageSize[1]);
	
		if (orientation == Configuration.ORIENTATION_LANDSCAPE && imageSize[0] > imageSize[1]) {
		    height *= 1.0F;
		    width *= 1.0F;
		}
		
		if (!loadImage(context, mode, width, height, true, uri)) {
			Logger.warn(TAG, "Load next image and update failed. load image failed.");
			return ret;
		}

		if (secondaryImage != null) {
		    secondaryImage.setVisibility(GONE);
		}
        if (placeholderImage != null) {
            placeholderImage.setVisibility(GONE);
        }
        
		// Store loaded image uri.
		imageUri = uri;

		// Geometry is recomputed for the new bitmap because its size and aspect can differ from
		// the previous one.
		imageScale = BitmapLoader.calculateScaledRatio(image, width, height);
		pieceImageWidth = Float.valueOf(image.getWidth()) / Float.valueOf(columns);
		pieceImageHeight = Float.valueOf(image.getHeight()) / Float.valueOf(rows);
		cellWidth = (int)Math.floor(pieceImageWidth / imageScale);
		cellHeight = (int)Math.floor(pieceImageHeight / imageScale);
		int[] coordinates = BitmapLoader.calculateStartCoordinates(image,
				this.getWidth(), this.getHeight(), imageScale);
		offsetX = coordinates[0];
		offsetY = coordinates[1];
		
		System.gc();
		
		invalidate();
		
		Logger.info(TAG, "Load next image and update "
				+"[" + pieceImageWidth +"," + pieceImageHeight +"] "
				+"[" + cellWidth + "," + cellHeight + "] " + imageScale
				+" [" + offsetX + "," + offsetY + "]");

		ret = true;

		return ret;
	}

	/**
	 * Only the random source fetches a new uri here; select and recommend open their pickers and
	 * return true without loading anything.
	 */
	protected final synchronized boolean loadNextImage(Context context, GameSettings settings)
	{
		boolean ret = false;
		
		int type = getPuzzleType();
		
		int width = (int) (getWidth() * 1.0f);
		int height = (int) (getHeight() * 1.0f);

		if (context != null && context instanceof NemoPuzzleActivity && settings != null) {

			NemoPuzzleActivity activity = (NemoPuzzleActivity)context;
			int imageSource = settings.getImageSource();
			String param = settings.getImagePath();

			Logger.verbose(TAG, "Load next image "+ type +", "+ imageSource +", "+ param);

			if (imageSource != 2) {
				
				if (imageSource == 1) {
					activity.showImagePicker();
					ret = true;
				}
				else if (imageSource == 5) {	// recommend
					activity.showRecommendPage();
					ret = true;
				}
				else {
					Logger.warn(TAG, "Load next image failed. Unknown image source " + imageSource);
					ret = false;
				}
				
				return ret;
			}

			Uri uri = getNextImageUri(context);

			Logger.verbose(TAG, "Load next image " + uri);

			if (uri != null) {

				// The new path is saved and the settings reloaded so a later initialize reads the
				// same image.
				if (PuzzleConfig.saveImagePath(context, imageSource, uri.toString())) {
					settings.reload(context, 2);
				}

				imageUri = uri;
			}

			// In state 0 the image is replaced in place; states 3, -1 and 4 run a full initialize;
			// any other state only logs.
			if (type == 0) {

                if (loadNextImageAndUpdate(context, imageSource, width, height, imageUri)) {

                    if (vibrator != null) {
                        vibrator.vibrate(300);
                    }

					ret = true;
				}
			}
			else if (type != 3 && type != -1 && type != 4) {
				Logger.warn(TAG, "Load next image failed. " + type);
			}
			else if (initialize(true)) {
				
				if (vibrator != null) {
					vibrator.vibrate(300);
				}

				ret = true;
			}
		}
		else {
			Logger.warn(TAG, "Load next image failed. Illegal argument "+ context +", "+ settings);
		}

		return ret;
	}

	/**
	 * New image during play or pause: the random source swaps in the next image and keeps the
	 * pieces; select and recommend open their pickers.
	 */
	protected final synchronized boolean changeImage(int imageSource)
	{
		// Non-random sources hand off to their selector and report success at once.
		if (imageSource != 2) {
			enableImageSelector(activity, imageSource);
			return true;
		}

		Uri uri = getNextImageUri(context);

		// The new path must be saved before loading, so a failed save leaves the current image in
		// place.
		if (uri == null || !PuzzleConfig.saveImagePath(context, imageSource, uri.toString())) {
			Logger.warn(TAG, "Change image failed. " + uri);
			return false;
		}
		settings.reload(context, 2);

		return loadNextImageAndUpdate(context, imageSource, getWidth(), getHeight(), uri);
	}

	/**
	 * Swap in the downloaded default photo and keep the pieces.
	 */
	protected final boolean updateDefaultPhoto()
	{
		// The default photo path is read from source 0 and loaded over the current image, keeping
		// the pieces.
		String path = PuzzleConfig.getImagePath(context, 0);

		if (path == null || path.trim().equals("")) {
			Logger.warn(TAG, "Update default photo failed. no path");
			return false;
		}
		settings.reload(context, 2);

		return loadNextImageAndUpdate(context, 0, getWidth(), getHeight(), Uri.parse(path));
	}

	/**
	 * Lets the host replace the context later; as in the constructor, activity is only set for a
	 * NemoPuzzleActivity.
	 */
	protected final void attachContext(Context context)
	{
		if (context != null) {
			this.context = context;

			if (context instanceof NemoPuzzleActivity) {
				activity = (NemoPuzzleActivity)context;
			}
		}
	}

	/**
	 * Posts the result through the social SDK: custom text or the composed message, plus a link
	 * and description chosen by sdkVersion, and the image as JPEG when that version allows it.
	 */
	protected final boolean postRecord(NemoPuzzleActivity activity, Bundle data) {
		
		boolean ret = false;
		
		if (activity == null || data == null) {
			Logger.warn(TAG, "Post record failed. Illegal argument "+ activity +", "+ data);
			return ret;
		}
		
		AYPLUSSocial sns = NemoPuzzleActivity.getSocialSdk();
		boolean bCustom = data.getBoolean("RECORD_CUSTOM_CONTENT");
		data.getBoolean("RECORD_UPLOAD_IMAGE");
		data.getBoolean("RECORD_POST_TO_PAGE");

		if (sns == null) {
			Logger.warn(TAG, "can not post record. null sns!");
			return ret;
		}

		String message = null;

		if (bCustom) {
			message = data.getString("RECORD_POST_CONTENT");
			if (message == null) {
				message = "";
				Logger.warn(TAG, "Post record custom message but null string!");
			}
		}
		else {
			message = composeRecordMessage(activity);
		}

		String link = null;
		String description = null;

		// Versions 0 and 1 link to the social page, with a store link in the description only for
		// 0; versions 2 and 3 link to the official site; others get neither.
		if (NemoPuzzleActivity.sdkVersion != 0 && NemoPuzzleActivity.sdkVersion != 1) {
			if (NemoPuzzleActivity.sdkVersion != 2 && NemoPuzzleActivity.sdkVersion != 3) {
				Logger.warn(TAG, "No link because unknown vesion! " + NemoPuzzleActivity.sdkVersion);
				description = null;
				link = null;
			}
			else {
				link = activity.getResources().getString(R.string.nemopuzzle_official_site) + ": "
						+ activity.getResources().getString(R.string.valvalio_site_url);
				description = activity.getResources().getString(R.string.nemopuzzle_record_str_post_link_description);
			}
		}
		else {
			link = activity.getResources().getString(R.string.nemopuzzle_sns_facebook_page) + ": "
					+ activity.getResources().getString(R.string.facebook_page_url);

			if (NemoPuzzleActivity.sdkVersion == 0) {
				description = activity.getResources().getString(R.string.nemopuzzle_record_str_post_link_description)
						+ "\n" + activity.getResources().getString(R.string.google_play_url);
			}
			else {
				description = null;
			}
		}

		new ByteArrayOutputStream();

		String text = null;

		// Message, link and description are joined with line breaks, and only the parts present
		// are added.
		if (message != null) {
			text = message + "\n";
		}

		if (link != null) {
			text = text + link + "\n";
		}

		if (description != null) {
			text = text + "\n" + description;
		}

		// Image upload is limited to versions 0 and 1; other versions return false without posting
		// anything.
		if (NemoPuzzleActivity.sdkVersion != 0 && NemoPuzzleActivity.sdkVersion != 1) {
			Logger.warn(TAG, "Not upload image because unknown vesion! " + NemoPuzzleActivity.sdkVersion);
			ret = false;
		}
		else if (image != null) {
			// The bitmap is compressed at quality 100 into memory before posting.
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, output);
			byte[] imageByte = output.toByteArray();

			try {
				output.close();
				sns.post(activity, text, imageByte, new PhotoPostResultListener(this, activity));
				return true;
			}
			catch (IOException e) {
				Logger.warn(TAG, "Compress image failed! " + e);
				e.printStackTrace();
			}
			catch (IllegalArgumentException e) {
				Logger.warn(TAG, "Post image failed! " + e);
				e.printStackTrace();
			}

			// After an exception the post falls back to text only, with message, link and
			// description passed separately.
			Logger.warn(TAG, "Only post message because of exception!");
			sns.post(activity, message, link, description, new TextPostResultListener(this, activity));
			ret = true;
		}
		else {
			Logger.warn(TAG, "Only post message because of null image!");
			sns.post(activity, message, link, description, new TextPostResultListenerAlt(this, activity));
			ret = true;
		}

		return ret;
	}

	/**
	 * Rebuilds the whole board from saved settings: pieces, selection, paint, counter, shortcuts,
	 * image, grid and timer, in that order; initializing true also drops the bitmap and uri so the
	 * image is chosen again.
	 */
	protected final synchronized boolean initialize(boolean initializing)
	{
	    int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		int width = (int) (getWidth() * 1.0f);
		int height = (int) (getHeight() * 1.0f);
		Context context = this.context;
		NemoPuzzleActivity activity = this.activity;

		Logger.info(TAG, "initialize " +measuredWidth +"," +measuredHeight +" "
				+width +"," +height +" " +initializing +", "+ context);
		
		// Needs a measured, laid-out view, so calls made before layout fail here and onSizeChanged
		// retries later.
		if (context == null || !(context instanceof NemoPuzzleActivity)
				|| measuredWidth <= 0 || measuredHeight <= 0 || width <= 0 || height <= 0) 
		{		// Illegal argument
			Logger.warn(TAG, "initialize failed. Illegal argument " + measuredWidth +","+ measuredHeight +","+
						width +","+ height +","+ context);

			return false;
		}

		// Pieces are released before anything can fail, so an early return leaves no stale grid
		// for onDraw to draw.
		releasePieces();
		
		// With initializing, the bitmap is freed now so initImageSource decodes a new one instead
		// of reusing it.
		if (initializing && image != null) {					// Release image here
			Logger.info(TAG, "free image");
			image.recycle();
			image = null;
			System.gc();
		}
		
		if (initializing) {
		    imageUri = null;
		}

		resetSelection();

		if (handler == null) {
			handler = new Handler();
		}

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);

		textSize = dpToPx(activity, 14);

		lastIndex = -1;

		// initialized is cleared here and nothing in this view sets it back to true.
		initialized = false;

		GameSettings settings = null;
		
		if (context == null || !(context instanceof NemoPuzzleActivity)) {
			Logger.warn(TAG, "init setting failed. wrong context");
		}
		else {
			// Settings are loaded fresh from the activity and stored in the field even when null,
			// so later methods check for null.
			settings = ((NemoPuzzleActivity)context).loadSettings(context);
			
			if (settings == null) {
				Logger.warn(TAG, "init setting failed. no data");
			}
			else {
                Logger.info(TAG, "init setting " + settings
                        + " " + settings.getImageSource() + " " + settings.getImagePath() +
                        " " + settings.getGameType() + " " + settings.getSizeX() +
                        " " + settings.getSizeY() + " " + settings.isShowTimer() +
                        " " + settings.getTimerType() +
                        " " + settings.isShowHint() + " " + settings.isShowCountdown() +
                        " " + settings.isShowBorder() + " " + settings.isShowNumber() + 
                        " " + Integer.toHexString(settings.getBgColor()) +
                        " " + Integer.toHexString(settings.getFgColor()) +
                        " " + settings.getVersion() + 
                        " " + settings.isSound() + " " + settings.isMute());
            }
		}

		this.settings = settings;

		if (settings == null) {
			Logger.warn(TAG, "init setting data fail. no data");
			return false;
		}

		int imageSource = settings.getImageSource();
		String param = settings.getImagePath();
		int gameType = settings.getGameType();
		int columns = settings.getSizeX();
		int rows = settings.getSizeY();
		boolean timerState = settings.isShowTimer();
		int timerType = settings.getTimerType();
		boolean hintState = settings.isShowHint();
		boolean counterState = settings.isShowCountdown();
		boolean inset = settings.isShowBorder();
		boolean numbers = settings.isShowNumber();
		int backgroundColor = settings.getBgColor();
		int numberColor = settings.getFgColor();
		int versionCode = settings.getVersion();
		boolean soundState = settings.isSound();
		settings.isMute();

		// The view background follows the saved background color before any image loads.
		setBackgroundColor(backgroundColor);

        secondaryImage = activity.getShakeImage();

	    if (secondaryImage !=null) {
	        secondaryImage.setVisibility(GONE);
	    }

        placeholderImage = activity.getSelectImage();
        
        if (placeholderImage !=null) {
            placeholderImage.setVisibility(GONE);
        }
		
		int appVersion = NemoPuzzleActivity.getVersionCode(context);

		// Check version.
		if (appVersion >= 0  && versionCode >= 0 && appVersion != versionCode) {
			
			// A stored version code that differs from the app's is overwritten with the app's
			// code.
			Logger.info(TAG, "version not match "+ appVersion +", "+ versionCode);

			// Save version code for next use.
			PuzzleConfig.saveVersionCode(context, appVersion);
		}
		
		// Counter
		if (!initCounter(activity, counterState)) {
			Logger.warn(TAG, "initialize failed. Counter");
		}
		
		// Shortcut
		if (!initShortcut(activity, hintState,
				retryCount, columns, timerType, gameType, timerState,
				imageSource, soundState)) {
			// A missing shortcut view aborts initialization, while a missing counter view only
			// logs.
			Logger.warn(TAG, "initialize failed. Shortcut");
			return false;
		}

		// Image
		if (!initImageSource(activity, width, height, imageSource, param, initializing)) {
			// An image failure still redraws and refreshes the controls so the user can pick
			// another source.
			Logger.warn(TAG, "initialize failed. Image source " +imageSource);
			
			// Update screen.
			invalidate();
			refreshControls(settings);
			
			return false;
		}

		setInsetAndNumbers(inset, numbers);	// Other view settings.

		// Puzzle size
		if (!initPuzzleSize(image, columns, rows, imageScale)) {
			// initPuzzleSize needs the bitmap and imageScale set by initImageSource, which is why
			// it runs after it.
			Logger.warn(TAG, "initialize failed. Puzzle size");
			return false;
		}

		// Time
		if (!initTimer(activity, timerState, numbers, timerType, this.columns, this.rows, numberColor)) {
			Logger.warn(TAG, "initialize failed. Timer");
			return false;
		}

		// Restore full color
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 1 restores full color on the timer and counter text after a gray-out from a
		// previous game.
		matrix.setSaturation(1);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);

		if (timerView != null)
		{
			Paint tp = timerView.getPaint();
			if (tp != null) {
				tp.setColorFilter(cf);
			}
		}

		if (stepCounterView != null)
		{
			Paint tp = stepCounterView.getPaint();
			if (tp != null) {
				tp.setColorFilter(cf);
			}
		}

		musicController = activity.getRecordManager();
		vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);

		System.gc();

		Logger.info(TAG, "initialize "
				+"["+ width +","+ height +"] "
				+"[" + pieceImageWidth +"," + pieceImageHeight +"] "
				+"[" + cellWidth + "," + cellHeight + "] " + imageScale
				+" [" + offsetX + "," + offsetY + "]");
		
		invalidate();
		
		// State 0 means ready to start; refreshControls then shows the start button when it
		// applies.
		notifyActivityState(0);
		refreshControls(settings);

		return true;
	}

	protected final int getColumns() {
		return columns;
	}

	/**
	 * Saves the new timer type, rebuilds the timer with it, and outside state 0 reinitializes the
	 * whole board.
	 */
	protected final void setTimerType(NemoPuzzleActivity activity, int type, GameSettings settings) {
		
		int viewType = getPuzzleType();

		if (activity == null || type > 1 || type < 0 || settings == null) {
			Logger.warn(TAG, "wrong timer type " + type);
			return;
		}
		
		int columns = settings.getSizeX();
		int rows = settings.getSizeY();
		boolean timerState = settings.isShowTimer();
		int timerType = settings.getTimerType();
		boolean numbers = settings.isShowNumber();
		int numberColor = settings.getFgColor();
		
		Logger.debug(TAG, "set timer type " + viewType +"," + timerState +
								", " + numbers + ", " + timerType + ", " +
								columns +", "+ rows +", "+ numberColor);

		if (!PuzzleConfig.saveTimerTypeIndex(activity, type)) {
			Logger.warn(TAG, "set timer type index failed. " + type);
			return;
		}
		
		settings.reload(activity, 7);
		setTimerTypeIcon(type);

		// The saved type is passed directly, while the other timer settings were read before the
		// save.
		if (!initTimer(activity, timerState, numbers, type, 
				columns, rows, numberColor)) {
			Logger.warn(TAG, "set timer type init timer failed. " +timerState +", "+ numbers +", "+ timerType
					+", "+ columns +", "+ rows +", "+ numberColor);
		}

		if (viewType != 0) {
			initialize(false);
		}
	}
	
	/**
	 * Ask the activity to show the result.
	 *
	 * @param showTimer
	 */
	protected final void showResult(boolean showTimer) {
		
		// Action 9528 is posted only when the timer is shown; with the timer off nothing is
		// posted.
		if (showTimer) {
			((NemoPuzzleActivity)getContext()).postAction(9528);
		}
	}
	
	/**
	 * Move piece by offset of 2 coordinates and update screen view.
	 * You should call selectPiece before this method.
	 * @param x
	 * @param y
	 * @return
	 */
	protected final boolean movePiece(float x, float y)
	{
		// Needs selectPiece first for selectedIndex and adjacentIndexes; without them the
		// selection is reset and false returned.
		boolean ret = false;
		int type = settings.getGameType();
		int selectedIndex = this.selectedIndex;
		int blankIndex = this.blankIndex;
		int columns = this.columns;
		int offsetX = this.offsetX;
		int offsetY = this.offsetY;
		float softStartX = this.touchDownX;
		float softStartY = this.touchDownY;
		float width = this.cellWidth;
		float height = this.cellHeight;
		int[] touchIndexes = this.adjacentIndexes;

		if (selectedIndex < 0 || touchIndexes == null)
		{
			Logger.warn(TAG, "Moving piece failed. Illegal argument "
							+ selectedIndex +", "+ touchIndexes);
			resetSelection();
			return ret;
		}

		// Moving piece according to game type.
		if (type == 0){
			
			// In slide mode only the neighbour that is blank allows movement, and the drag is
			// clamped between 0 and one cell toward it along that axis.
			if (touchIndexes[0] != -1 && touchIndexes[0] == blankIndex){		// Up

				float y2 = y - softStartY;
				dragDx = 0;
				
				if (y2 < 0){

					// Example with cellHeight 200 and touch down at y 500: moving to 250 gives
					// -250, clamped to -200; moving to 550 gives a positive value, clamped to 0.
					if (Math.abs(y2) > height){
						y2 = -height;
					}
				}
				else if (y2 > 0){
					y2 = 0;
				}

				dragDy = y2;
			}
			else if (touchIndexes[1] != -1 && touchIndexes[1] == blankIndex){	// Down

				float y2 = y - softStartY;
				dragDx = 0;
				
				if (y2 > 0){

					if (y2 > height){
						y2 = height;
					}
				}
				else if (y2 < 0){
					y2 = 0;
				}

				dragDy = y2;
			}
			else if (touchIndexes[2] != -1 && touchIndexes[2] == blankIndex){	// Left

				float x2 = x - softStartX;
				dragDy = 0;
				
				if (x2 < 0){

					if (Math.abs(x2) > width){
						x2 = -width;
					}
				}
				else if (x2 > 0){
					x2 = 0;
				}

				dragDx = x2;
			}
			else if (touchIndexes[3] != -1 && touchIndexes[3] == blankIndex){	// Right

				float x2 = x - softStartX;
				dragDy = 0;
				
				if (x2 > 0){

					if (x2 > width){
						x2 = width;
					}
				}
				else if (x2 < 0){
					x2 = 0;
				}

				dragDx = x2;
			}
			else{							// Invalid piece selected

				dragDx = 0;
				dragDy = 0;
				return ret;
			}
		}
		// Swap mode.
		else if (type == 1){
			
			// In swap mode the piece follows the finger freely in both axes.
			float differenceX = x - softStartX;
			float differenceY = y - softStartY;
			float absDx = Math.abs(differenceX);
			float absDy = Math.abs(differenceY);
			
			if (selectionStack.size() > 0){
				
				// Deselect previous selection of blocks.
				if (absDx > 10 || absDy > 10){
					// A tap pushed by selectPiece becomes a drag: moving more than 10 px clears
					// the stack, and the next move events drag the piece.
					selectionStack.clear();
				}
				
				dragDx = 0;
				dragDy = 0;
				
				ret = true;
				return ret;
			}
			else{
				dragDx = differenceX;
				dragDy = differenceY;
			}
		}
		else{
			Logger.warn(TAG, "Can not move because of wrong game type " + type);
			dragDx = 0;
			dragDy = 0;
			return ret;
		}

		// The latest touch point is kept and a redraw shows the piece at its new offset.
		this.touchX = x;
		this.touchY = y;
		invalidate();

		ret = true;

		return ret;
	}

	/**
	 * 0 shows the slide icon and 1 the swap icon; other values leave the icon as it is.
	 */
	final boolean setGameTypeIcon(int mode){
		
		boolean ret = true;

		if (gameTypeButton != null) {
			if (mode == 0) {		// slide
				gameTypeButton.setImageResource(R.drawable.btn_slide);
				gameTypeButton.invalidate();
			}
			else if (mode == 1) {	// swap
				gameTypeButton.setImageResource(R.drawable.btn_swap);
				gameTypeButton.invalidate();
			}
			else {
				Logger.warn(TAG, "Set game type fail. " + mode +",false");
				ret = false;
			}
		}
		else {
			Logger.warn(TAG, "Set game type fail. Null " + mode +",false");
			ret = false;
		}

		return ret;
	}
	
	protected final int getRows() {
		return rows;
	}
	
	/**
	 * Accepts sources 0 to 5, saves and reloads them, updates the icon and sensor, then rebuilds
	 * the board for the new source.
	 */
	protected final void setImageSource(NemoPuzzleActivity activity, int mode, GameSettings settings) {
		
		int type = getPuzzleType();

		if (activity == null || mode > 5 || mode < 0 || settings == null){
			Logger.warn(TAG, "wrong image source " + mode +", "+ settings);
			return;
		}

		Logger.debug(TAG, "set image source index " + mode +", "+ type);

		if (!PuzzleConfig.saveImageSourceIndex(activity,mode)){
			Logger.warn(TAG, "set image source index failed. " + mode);
			return;
		}
		
		settings.reload(activity, 1);
		settings.reload(activity, 2);
		
		int imageSource = settings.getImageSource();
		String param = settings.getImagePath();
		int gameType = settings.getGameType();
		int columns = settings.getSizeX();
		int rows = settings.getSizeY();
		boolean timerState = settings.isShowTimer();
		int timerType = settings.getTimerType();
		boolean hintState = settings.isShowHint();
		boolean counterState = settings.isShowCountdown();
		boolean inset = settings.isShowBorder();
		boolean numbers = settings.isShowNumber();
		boolean soundState = settings.isSound();
		
		// Switching to select finishes activity request 9541 before the new source is applied.
		if (imageSource == 1) {
		    activity.finishActivity(9541);
		}
		
		setImageSourceIcon(imageSource);

		// Only the random source uses the shake sensor, so every other source turns it off.
		if (imageSource == 2) {
			if (activity != null && !activity.isSensorEnabled()) {
				activity.enableSensor();
			}
		}
		else {
			activity.disableSensor();
		}

		// Outside state 0 the board is fully reinitialized; in state 0 only shortcuts, image,
		// grid, counter and frame are rebuilt.
		if (type != 0) {
			
			if (!initialize(true)) {
				
				Logger.warn(TAG, "set image source index init failed.");
				notifyActivityState(-1);
				refreshControls(settings);
			}
		}
		else {
			
			int width = (int)(getWidth() * 1.0f);
			int height = (int)(getHeight() * 1.0f);

			if (!initShortcut(this.activity, hintState,
					retryCount, columns, timerType, gameType, timerState,
					mode, soundState)) {
				Logger.warn(TAG, "set image source index init shortcut failed");
			}
			
			if (initImageSource(this.activity, width, height, imageSource, param, true)) {
				
				if (!initPuzzleSize(image, columns, rows, imageScale)) {
					Logger.warn(TAG, "set image source index init size failed.");
					notifyActivityState(-1);
					refreshControls(settings);
				}
			}
			else {
				Logger.warn(TAG, "set image source index init image source failed.");
				notifyActivityState(-1);
				refreshControls(settings);
			}
			
            initCounter(activity, counterState);

            // Frame and numbers
            this.setInsetAndNumbers(inset, numbers);
		}

		this.invalidate();
	}
	
	/**
	 *
	 * @param x
	 * @param y
	 * @return		Return true if pieces were swapped. false = put back.
	 */
	protected final boolean releasePiece(float x, float y) {

		// Ends a touch and returns true only when two pieces were swapped; otherwise the piece
		// goes back to its cell.
		boolean ret = false;
		FlaggedValue[] pieces = this.pieces;
		int type = settings.getGameType();
		int selectedIndex = this.selectedIndex;
		int blankIndex = this.blankIndex;
		int[] indexes = this.adjacentIndexes;
		float width = this.cellWidth;
		float height = this.cellHeight;

		// The touch flag is cleared before the argument check, so even a failed release ends the
		// touch.
		stateFlags &= ~STATE_TOUCHING;

		if (pieces == null || indexes == null) {
			Logger.warn(TAG, "Moved piece failed. Illegal argument "+ pieces +","+ indexes);
			return ret;
		}

		int replaceIndex = -1;

		if (type == 0){				// Slide mode.

			getPieceIndexAt(x, y);

			// Select by drag distance.
			boolean completed = false;

			// The move counts once the drag reaches half a cell. Example with cellWidth 200:
			// dragDx 120 completes, 80 does not.
			if (Math.abs(dragDx) > 0){
				completed = Math.abs(dragDx) >= (width / 2.0f);
			}
			else if (Math.abs(dragDy) > 0){
				completed = Math.abs(dragDy) >= (height / 2.0f);
			}

			// The drag sign picks the neighbour, and only the blank neighbour is accepted; a -1
			// result makes swapPieces refuse, so the piece returns to its cell.
			if (dragDx > 0){		// Right

				if (completed && indexes[3] != -1 && ((indexes[3] == blankIndex && type == 0)
                        || (type == 1))) {
					replaceIndex = indexes[3];
				}
				else {
					replaceIndex = -1;
				}
			}
			else if (dragDx < 0){		// Left

				if (completed && indexes[2] != -1 && ((indexes[2] == blankIndex && type == 0)
                        || (type == 1))) {
					replaceIndex = indexes[2];
				}
				else {
					replaceIndex = -1;
				}
			}
			else if (dragDy > 0){		// Down

				if (completed && indexes[1] != -1 && ((indexes[1] == blankIndex && type == 0)
                        || (type == 1))) {
					replaceIndex = indexes[1];
				}
				else {
					replaceIndex = -1;
				}
			}
			else if (dragDy < 0){		// Up

				if (completed && indexes[0] != -1 && ((indexes[0] == blankIndex && type == 0)
                        || (type == 1))) {
					replaceIndex = indexes[0];
				}
				else {
					replaceIndex = -1;
				}
			}
			else{
				replaceIndex = -1;
			}

		}
		else if (type == 1){		// Swap mode.

			// Not to move, select piece only.
			if (selectionStack.size() > 0){
				// With a tap still held, the release only redraws so the selection frames stay on
				// screen.
				invalidate();
				ret = false;
				return ret;
			}
			else{
				
				float startX = this.touchDownX;
				float startY = this.touchDownY;

				// The swap target is the neighbour onDraw last marked as covered; -1 means no
				// overlap, so nothing moves.
				replaceIndex = this.overlayIndex;
				dragDx = x - startX;
				dragDy = y - startY;
				this.touchX = x;
				this.touchY = y;
			}
		}

		// A successful swap counts one step and plays a sound; the dragged piece becomes the moved
		// piece because pieces are swapped by reference.
		boolean changed = NemoPuzzleView.swapPieces(pieces, selectedIndex, replaceIndex);

		if (stepCounterView != null && changed) {
			stepCount++;
			stepCounterView.setText(getResources().getText(R.string.nemopuzzle_main_str_step_counter) + " " + stepCount);
			
			((NemoPuzzleActivity)getContext()).playSoundEffect(R.raw.bulle);
		}

		invalidate();

		resetSelection();

		ret = changed;

		return ret;
	}

	/**
	 * A cancelled touch puts the piece back: nothing is moved or counted.
	 */
	protected final synchronized void cancelPiece() {
		// Unlike releasePiece, this never swaps or counts a step.
		stateFlags &= ~STATE_TOUCHING;
		resetSelection();
		invalidate();
	}

	/**
	 * Only square sizes 3 to 6 have icons; the value passed is the column count.
	 */
	final boolean setSizeIcon(int mode){
		
		boolean ret = true;

		if (sizeButton != null){

			if (mode == 3){			// 3 x 3

				sizeButton.setImageResource(R.drawable.btn_3x3);
				sizeButton.invalidate();
			}
			else if (mode == 4){	// 4 x 4

				sizeButton.setImageResource(R.drawable.btn_4x4);
				sizeButton.invalidate();
			}
			else if (mode == 5){	// 5 x 5

				sizeButton.setImageResource(R.drawable.btn_5x5);
				sizeButton.invalidate();
			}
			else if (mode == 6){	// 6 x 6

				sizeButton.setImageResource(R.drawable.btn_6x6);
				sizeButton.invalidate();
			}
			else{
				Logger.warn(TAG, "Set puzzle size fail. " + mode +",false");
				ret = false;
			}
		}
		else{
			Logger.warn(TAG, "Set puzzle size fail. Null " + mode +",false");
			ret = false;
		}

		return ret;
	}

	/**
	 * Set hint state in view. Display not solved puzzle image until released.
	 */
	protected final void enableHint()
	{
		// The pressed background is set on hintView directly, so this needs initShortcut to have
		// found the hint view.
		hintShown = true;
		stateFlags |= STATE_HINT;

		hintView.setBackgroundResource(R.drawable.nemo_puzzle_btn_oval_bg_on);		

		invalidate();
	}

	final boolean setTimerTypeIcon(int mode){
		
		boolean ret = true;

		if (timerTypeButton != null){
			if (mode == 0){			// Count-up.

				timerTypeButton.setImageResource(R.drawable.btn_elapsedtime);
				timerTypeButton.invalidate();
			}
			else if (mode == 1){	// Count-down

				timerTypeButton.setImageResource(R.drawable.btn_remaintime);
				timerTypeButton.invalidate();
			}
			else{
				Logger.warn(TAG, "Set timer type fail. " + mode +",false");
				ret =  false;
			}
		}
		else{
			Logger.warn(TAG, "Set timer type fail. Null " + mode +",false");
			ret = false;
		}

		return ret;
	}

	/**
	 * Disable hint state in view.
	 */
	protected final void disableHint()
	{
		hintShown = false;
		stateFlags &= ~STATE_HINT;

		hintView.setBackgroundResource(R.drawable.nemo_puzzle_btn_oval_bg);

		invalidate();
	}

	/**
	 * 0, 1 and 2 have icons; championship keeps the current icon, and 3 and 5 only log.
	 */
	final boolean setImageSourceIcon(int mode){
		
		boolean ret = true;

		if (imageSourceButton != null){

			if (mode == 0){		// Default

				imageSourceButton.setImageResource(R.drawable.btn_default);
				imageSourceButton.invalidate();
			}
			else if (mode == 1){	// Photos

				imageSourceButton.setImageResource(R.drawable.btn_select);
				imageSourceButton.invalidate();
			}
			else if (mode == 2){	// Shake

				imageSourceButton.setImageResource(R.drawable.btn_shake);
				imageSourceButton.invalidate();
			}
			else if (mode == 4){	// Championship

				; // Do nothing
			}
			else{
				Logger.warn(TAG, "Set image source fail. " + mode +",false");
				ret = false;
			}
		}
		else{
			Logger.warn(TAG, "Set image source fail. Null " + mode +",false");
			ret = false;
		}

		return ret;
	}

	/**
	 * Mark start button as pressed.
	 */
	protected final void pressStartButton()
	{
		// Sets the pressed drawable for the current image source and records the press in
		// stateFlags.
		startPressed = true;
		stateFlags |= STATE_START_PRESSED;

		setStartButtonState(settings.getImageSource(), true);
	}
	
	protected final boolean hasStateFlag(int value)
	{
		// Traced case by case: for value 0 the result is true whenever any flag is set; for any
		// other value it is true when flags are set and stateFlags is not exactly value. Example:
		// with only STATE_TOUCHING set, asking for STATE_TOUCHING gives false, asking for
		// STATE_HINT gives true.
		boolean ret = true;

		if (value == 0){
			if (stateFlags == 0) ret = false;
		}
		else{
			if ((stateFlags & value) == value){
				if (stateFlags == value) ret = false;
			}
			else{
				if (stateFlags <= 0) ret = false;
			}
		}

		return ret;
	}

	/**
	 * Mark start button as released.
	 */
	protected final void releaseStartButton()
	{
		startPressed = false;
		stateFlags &= ~STATE_START_PRESSED;

		setStartButtonState(settings.getImageSource(), false);
	}

	/**
	 * Stop the game when time is up, gray out the view and post the delayed follow-up.
	 */
	protected final void onTimeUp(int mode)
	{
		// Clears all press flags, stops and grays out the game, lets the activity react with its
		// sound, then posts a follow-up 2 seconds later.
		Context context = this.context;
		NemoPuzzleActivity activity = this.activity;

		if (context == null || !(context instanceof NemoPuzzleActivity))
		{
			Logger.warn(TAG, "Time is up failed. Illegal argument " + context);
			return;
		}

		hintShown = false;
		startPressed = false;
		giveUpPressed = false;
		gameTypePressed = false;
		sizePressed = false;
		timerTypePressed = false;
		imageSourcePressed = false;
		soundPressed = false;
		reservedPressed = false;
		sparePressed = false;
		stateFlags = 0;

		// stopGame reports state 3 first, so the controls are refreshed before the view is grayed
		// out.
		stopGame();
		grayOutView();
		
		if (activity != null)
		{
			((NemoPuzzleActivity)getContext()).notifyTimeIsUp();
			((NemoPuzzleActivity)getContext()).playSoundEffect(R.raw.loose);

		}

		if ( handler != null)
		{
			handler.postDelayed(new ViewValueRunnable(this, mode), 2000);
		}
	}

	/**
	 * Time used to solve the puzzle.
	 */
	protected final long getUsedTime()
	{
		// Elapsed time from the game timer, or 0 when the timer is off.
		long ret = 0;

		if (gameTimer != null)
		{
			ret = gameTimer.getElapsed();
		}
		else
		{
			Logger.warn(TAG, "Used time null");
		}

		return ret;
	}

	/**
	 * Stop the game, gray out the view and enable the image selector.
	 */
	protected final void endWithResult(int mode)
	{
		// Set view states.
		NemoPuzzleActivity activity = this.activity;
		// Stops the game, grays it out and opens the selector for the given source, then posts
		// action 9538 for versions 0 and 1 when the activity asks for it.
		hintShown = false;
		startPressed = false;
		giveUpPressed = false;
		gameTypePressed = false;
		sizePressed = false;
		timerTypePressed = false;
		imageSourcePressed = false;
		soundPressed = false;
		reservedPressed = false;
		sparePressed = false;
		stateFlags = 0;
		// Stop game and show message.
		stopGame();
		grayOutView();
		enableImageSelector(activity, mode);
		
		if ((NemoPuzzleActivity.sdkVersion == 0
                || NemoPuzzleActivity.sdkVersion == 1)
		        && activity.shouldAskLikeSns())   
		{
			activity.postAction(9538);
		}
	}

	protected final int getSelectedIndex()
	{
		// Returns the record row id from the last writeRecord, not a piece index.
		return lastIndex;
	}

	/**
	 * Start game. Shuffle, timer start, game start.
	 */
	protected final synchronized void startGame()
	{
		// Starts from state 0 with the current grid, or from any other state with a full
		// initialize that reloads the image; then places the blank, shuffles and starts the timer.
		boolean ret = true;

		int type = getPuzzleType();
		Context context = this.context;
		NemoPuzzleActivity activity = this.activity;

		if (context == null || !(context instanceof NemoPuzzleActivity) || settings == null) {
			Logger.warn(TAG, "Start game failed. " + context);
			return;
		}

		int imageSource = settings.getImageSource();
		boolean backgroundMusic = settings.isMute();
		
		Logger.info(TAG, "Start game " +imageSource +","+ retryCount +","+ type);

		// A negative retry count blocks championship starts before anything changes.
		if (imageSource == 4 && retryCount < 0) {
			Logger.warn(TAG, "Can not start game in championship no retry " + championshipId +", "+ retryCount);
			return;
		}

		setVisibility(VISIBLE);

		// State 0 already has a board ready, so initialize is skipped there.
		if (type != 0) {
			ret = initialize(true);
		}

		Logger.info(TAG, "Start game " + settings.describe());

		if (ret) {
			// The blank must be placed before shuffling, because the shuffle walks the flagged
			// piece.
			placeBlankLast();
			shufflePieces();
			invalidate();
			startTimer();	
			activity.startBgMusic(backgroundMusic);
			notifyActivityState(1);

			activity.disableSensor();
			refreshControls(settings);
		}
		else {
			Logger.warn(TAG, "Start game failed " +imageSource);

			// A failed random start turns the sensor back on so a shake can fetch another image.
			if (imageSource == 2 && !activity.isSensorEnabled()) {	// random
			    activity.enableSensor();
			}
		}
	}
	
	/**
	 * Restart game. Shuffle, timer start, game start.
	 */
	protected final synchronized void restartGame()
	{
		// Like startGame, but reinitializes with initializing false so the current image is kept.
		boolean ret = true;

		int type = getPuzzleType();
		Context context = this.context;
		NemoPuzzleActivity activity = this.activity;

		if (context == null || !(context instanceof NemoPuzzleActivity)
				|| settings == null) {
			Logger.warn(TAG, "Restart game failed. " + context +", "+ settings);
			return;
		}

		int imageSource = settings.getImageSource();
		boolean backgroundMusic = settings.isMute();
		
		Logger.info(TAG, "Restart game " +imageSource +","+ retryCount +","+ type);

		if (imageSource == 4 && retryCount < 0) {
			Logger.warn(TAG, "Can not restart game in championship no retry " + championshipId +", "+ retryCount);
			return;
		}

		setVisibility(VISIBLE);

		if (type != 0) {
			ret = initialize(false);
		}

		if (ret) {
            placeBlankLast();
            shufflePieces();
            invalidate();
            startTimer();   
            activity.startBgMusic(backgroundMusic);
            notifyActivityState(1);

			activity.disableSensor();
            refreshControls(settings);
        }
		else {
			Logger.warn(TAG, "Restart game failed " +imageSource);

			if (imageSource == 2 && !activity.isSensorEnabled()) {	// random
			    activity.enableSensor();
			}
		}
	}

	/**
	 * Stop game. Pause timer and notify the activity.
	 */
	protected final synchronized void stopGame()
	{
		// Pauses the timer, stops sensor and music, reports state 3 and refreshes the controls;
		// the pieces stay as they are.
		Context context = this.context;
		NemoPuzzleActivity activity = this.activity;

		if (context == null || !(context instanceof NemoPuzzleActivity)
				|| settings==null) {
			Logger.warn(TAG, "Stop game failed. " + context);
			return;
		}

		pauseTimer();

		activity.disableSensor();
		activity.stopBgMusic();

		notifyActivityState(3);

		refreshControls(settings);
	}

	/**
	 * Pause game. Pause timer and notify the activity.
	 */
	protected final synchronized void pauseGame()
	{
		// Keeps the board and the timer value; resumeGame continues from here.
		NemoPuzzleActivity activity = this.activity;

		if (activity == null || settings == null) {
			Logger.warn(TAG, "pause game failed. " + activity);
			return;
		}

		pauseTimer();

		activity.pauseBgMusic();

		notifyActivityState(2);
		refreshControls(settings);
	}

	/**
	 * Resume game. Update layout, resume timer and background music.
	 */
	protected final synchronized void resumeGame()
	{
		// The layout is recomputed first in case the view size changed while paused, then the
		// timer and music continue.
		NemoPuzzleActivity activity = this.activity;

		if (activity == null || settings == null) {
			Logger.warn(TAG, "resume game failed. " + activity);
			return;
		}

		updateLayout();
		
		resumeTimer();
		
		activity.startBgMusic(settings.isMute());

		notifyActivityState(1);
		refreshControls(settings);
	}

	/**
	 * Finalize view. Use this method only in activity onDestroy() method.
	 */
	protected final synchronized void finalizeView()
	{
		// Frees pieces, bitmap, timer and view references and reports state 4; the view is
		// unusable afterwards until initialize runs again.
		Logger.verbose(TAG, "Finalize view...");
		((NemoPuzzleActivity)getContext()).disableSensor();

		// Release puzzle.
		releasePieces();

		// Release image.
		if (image != null) {
		    // The bitmap is recycled only below API 14; on newer versions it is just dropped.
		    if (Build.VERSION.SDK_INT < 14) {
		        image.recycle();
		    }
			image = null;
		}

		if (paint != null) {
			paint = null;
		}

		hintShown = false;
		startPressed = false;
		giveUpPressed = false;
		gameTypePressed = false;
		sizePressed = false;
		timerTypePressed = false;
		imageSourcePressed = false;
		soundPressed = false;
		reservedPressed = false;
		sparePressed = false;
		stateFlags = 0;
		stepCount = 0;
		lastIndex = -1;
		initialized = false;

		if (timerView != null) {
			timerView = null;
		}

		if (gameTimer != null) {
			gameTimer.setCallback(null);
			gameTimer.stop();
			gameTimer.release();
			gameTimer = null;
		}

		if (stepCounterView != null) {
			stepCounterView = null;
		}

		if (hintView != null) {
			hintView = null;
		}

		if (startButton != null) {
			startButton = null;
		}

		if (giveUpButton != null) {
			giveUpButton = null;
		}

		if (gameTypeButton != null) {
			gameTypeButton = null;
		}

		if (sizeButton != null) {
			sizeButton = null;
		}

		if (timerTypeButton != null) {
			timerTypeButton = null;
		}

		if (imageSourceButton != null) {
			imageSourceButton = null;
		}

		if (reservedButton != null) {
			reservedButton = null;
		}

		if (soundButton != null) {
			soundButton = null;
		}
		
		if (spareButton != null) {
			spareButton = null;
		}
		
		if (auxiliaryButton != null) {
			auxiliaryButton = null;
		}
		
		if (imageUri != null) {
			imageUri = null;
		}

		// Release handler.
		if (handler != null) {
			// Dropping the handler loses the reference to any queued runnable; startTimerBlink
			// recreates a handler if needed.
			handler = null;
		}
		
		delayedPending = false;

		// Stop vibrator
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}

		if (this.activity != null) {
			this.activity.stopBgMusic();
		}

		if (Build.VERSION.SDK_INT < 14) {
		    System.gc();
		}
		
		Logger.verbose(TAG, "Finalize view done");
		
		notifyActivityState(4);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Drawing runs in four steps: full image in hint mode, every piece but the selected one,
		// the selected piece at its drag offset, then the solved check.
		FlaggedValue[] pieces = this.pieces;
		Bitmap image = this.image;
		int type = settings.getGameType();
		int selectedIndex = this.selectedIndex;
		int columns = this.columns;
		int rows = this.rows;
		int[] indexes = this.adjacentIndexes;
		float pieceImageWidth = this.pieceImageWidth;
		float pieceImageHeight = this.pieceImageHeight;
		float cellWidth = this.cellWidth;
		float cellHeight = this.cellHeight;
		int puzzleType = getPuzzleType();

		if (pieces != null && image != null) {
		
			// Reset every frame so only a neighbour found overlapping in this pass can be the swap
			// target.
			overlayIndex = -1;

			if (paint != null) {
				paint.setPathEffect(null);
			}

			/* 1: Show hint image */

			if (hintShown) {
				// In hint mode the whole bitmap is scaled into the grid area and drawing stops
				// there.
				srcRect.set(0, 0, image.getWidth(), image.getHeight());
				dstRect.set(offsetX, offsetY, (int)(image.getWidth() / imageScale) + offsetX,
						(int)(image.getHeight() / imageScale) + offsetY);

				canvas.drawBitmap(image, srcRect, dstRect, paint);

				return;
			}

			/* 2: Display pieces */

			int solvedCount = 0;

			for (int i = 0; i < pieces.length; i++) {

				FlaggedValue piece = pieces[i];
				int pieceValue = piece.getValue();
				int r = i / columns;
				float left = i % columns * cellWidth + offsetX;
				float top = offsetY + r * cellHeight;
				int r2 = pieceValue / columns;
				float pieceLeft = pieceValue % columns * pieceImageWidth;
				float pieceTop = r2 * pieceImageHeight;

				int srcLeft = (int) pieceLeft;
				int srcTop = (int) pieceTop;
				int srcRight = (int) (pieceLeft + pieceImageWidth);
				int srcBottom = (int) (pieceTop + pieceImageHeight);
				int leftInt = (int)left + ((insetPieces) ? 2 : 0);
				int topInt = (int)top + ((insetPieces) ? 2 : 0);
				int rightInt = (int)(left + cellWidth) - ((insetPieces) ? 2 : 0);
				int bottomInt = (int)(top + cellHeight) - ((insetPieces) ? 2 : 0);
				
				// A cell holding its own value counts as solved; in slide mode the blank is
				// counted too, before it is skipped.
				if (pieceValue == i) {
					solvedCount++;
				}

				// Selected piece is drawn last.
				if (selectedIndex != i) {

					// In slide mode the blank is not drawn and leaves an empty cell; in swap mode
					// it is drawn like any other piece; both update blankIndex.
					if (piece.isFlag() && type != 1) {
						blankIndex = i;
						continue;
					}
					else if (piece.isFlag() && type == 1) {
						blankIndex = i;
					}

					// Draw piece content to view.
					srcRect.set(srcLeft, srcTop, srcRight, srcBottom);
					dstRect.set(leftInt, topInt, rightInt, bottomInt);

					canvas.drawBitmap(image, srcRect, dstRect, paint);

					// Draw dashed frame around swappable pieces.
					if (type == 1 && selectedIndex >= 0 && selectedIndex < pieces.length
							&& NemoPuzzleView.isSwitchable(i, indexes)) {
						
						// Each swappable neighbour of the selected piece gets a dashed red frame
						// built from four separate line segments.
						float lineLeft = leftInt;
						float lineTop = topInt;
						float lineRight = rightInt - 2;
						float lineBottom = bottomInt - 2;
						float[] lines = new float[]{ lineLeft, lineTop, lineRight, lineTop,
									lineLeft, lineTop, lineLeft, lineBottom,
									lineRight, lineTop, lineRight, lineBottom,
									lineLeft, lineBottom, lineRight, lineBottom};
						
						paint.setColor(Color.RED);
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(dpToPx(activity, 3));
						
						paint.setPathEffect(dashEffect);
						
						canvas.drawLines(lines, paint);
						
						paint.setPathEffect(null);
						
						// Source and destination rect of the selected piece.
						int offsetX = this.offsetX;
						int offsetY = this.offsetY;

						// rect holds the selected piece's source rect in entries 0 to 3 and its
						// screen rect in 4 to 7; it stays zeroed when the geometry is not ready.
						int[] rect = new int[8];
						
						if (selectedIndex >= 0 && pieces != null && columns > 0 && rows > 0
								&& pieceImageWidth > 0 && pieceImageHeight > 0
								&& cellWidth > 0 && cellHeight > 0) {
							int pieceValue2 = pieces[selectedIndex].getValue();
							int selectedRow = selectedIndex / columns;
							float selectedLeft = offsetX + selectedIndex % columns * cellWidth;
							float selectedTop = offsetY + selectedRow * cellHeight;
							int valueRow = pieceValue2 / columns;
							float valueLeft = pieceValue2 % columns * pieceImageWidth;
							float valueTop = valueRow * pieceImageHeight;

							rect[0] = (int) valueLeft;
							rect[1] = (int) valueTop;
							rect[2] = (int) (valueLeft + pieceImageWidth);
							rect[3] = (int) (valueTop + pieceImageHeight);
							rect[4] = (int) selectedLeft;
							rect[5] = (int) selectedTop;
							rect[6] = (int) (selectedLeft + cellWidth);
							rect[7] = (int) (selectedTop + cellHeight);
						}
						else {
							Logger.warn(TAG, "Get rect coordinate failed. "
									+"Illegal argument "+ selectedIndex +","+ pieces
									+","+ columns +","+ rows
									+","+ pieceImageWidth +","+ pieceImageHeight
									+","+ cellWidth +","+ cellHeight);
						}

						// Check overlap with the dragged piece.
						int width1 = Math.abs(rightInt - leftInt);
						int height1 = Math.abs(bottomInt - topInt);
						int left3 = (int)(rect[4] + dragDx);
						int top3 = (int)(rect[5] + dragDy);
						int width2 = Math.abs(rect[6] - rect[4]);
						int height2 = Math.abs(rect[7] - rect[5]);
						
						boolean overlapped = false;
						
						// Example: equal 200 x 200 cells, neighbour at left 300 and dragged piece
						// at left 180 with the same top: overlap width is 400 - (500 - 180) = 80,
						// height 200, area 16000 over 40000 is 0.4, above 0.25.
						if (width1 > 0 && height1 > 0 && width2 > 0 && height2 > 0) {
							int overlapWidth = width2 + width1
									- (Math.max(leftInt + width1, left3 + width2) - Math.min(leftInt, left3));
							int overlapHeight = height2 + height1
									- (Math.max(topInt + height1, top3 + height2) - Math.min(topInt, top3));
							
							if (overlapWidth > 0 && overlapHeight > 0) {
								overlapped = (float) (overlapHeight * overlapWidth) / (width1 * height1) > 0.25f;
							}
							else {
								overlapped = false;
							}
						}
						else {
							Logger.warn(TAG, "Check overlay failed. "
									+"Illegal argument "+ leftInt +","+ topInt
									+","+ width1 +","+ height1
									+","+ left3 +","+ top3
									+","+ width2 +","+ height2
									+",0.25");
							overlapped = false;
						}
						
						// A covered neighbour is redrawn with a solid frame and becomes
						// overlayIndex, the target a release in swap mode will use.
						if (overlapped) {							
							paint.setColor(Color.RED);
							paint.setStrokeWidth(dpToPx(activity, 3));
							canvas.drawLines(lines, paint);
							overlayIndex = i;
						}
						
						paint.setPathEffect(null);
					}
					
					// Draw number string.
					if (showNumbers)
					{
						paint.setColor(settings.getFgColor());
						paint.setStyle(Paint.Style.FILL);
						paint.setTextSize(textSize);
						paint.getTextBounds(String.valueOf(pieceValue + 1), 0,
								String.valueOf(pieceValue + 1).length(), textBounds);
						// The number is centred horizontally by the paint's CENTER alignment and
						// vertically by putting the baseline half the text height below the cell
						// centre.
						canvas.drawText(String.valueOf(pieceValue + 1), leftInt + (cellWidth / 2.0f),
								topInt + (cellHeight / 2.0f) + ((textBounds.bottom - textBounds.top) / 2),
								paint);
					}
				}
			}

			/* 3: Display selected piece */
			
			if (selectedIndex >= 0 && selectedIndex < pieces.length)
			{
				// Drawn after all others so the dragged piece stays on top, shifted by dragDx and
				// dragDy, with a red number.
				int pieceValue = pieces[selectedIndex].getValue();
				int row = selectedIndex / columns;
				float left = selectedIndex % columns * cellWidth + offsetX;
				float top = row * cellHeight + offsetY;
				int r2 = pieceValue / columns;
				float pieceLeft = pieceValue % columns * pieceImageWidth;
				float pieceTop = r2 * pieceImageHeight;
				int leftInt = (int) left;
				int topInt = (int) top;

				srcRect.set((int) pieceLeft, (int) pieceTop,
						(int) (pieceLeft + pieceImageWidth), (int) (pieceTop + pieceImageHeight));
				dstRect.set((int) (leftInt + dragDx), (int) (topInt + dragDy),
						(int) ((int) (left + cellWidth) + dragDx), (int) ((int) (top + cellHeight) + dragDy));
				canvas.drawBitmap(image, srcRect, dstRect, paint);

				if (showNumbers)
				{
					paint.setColor(Color.RED);
					paint.setStyle(Paint.Style.FILL);
					paint.setTextSize(textSize);
					paint.getTextBounds(String.valueOf(pieceValue + 1), 0,
							String.valueOf(pieceValue + 1).length(), textBounds);
					canvas.drawText(String.valueOf(pieceValue + 1),
							leftInt + dragDx + (cellWidth / 2.0f),
							topInt + dragDy + (cellHeight / 2.0f) + ((textBounds.bottom - textBounds.top) / 2),
							paint);
				}
			}
			
			/* 4: After puzzle solved */
			
			if (puzzleType == 1 && solvedCount == (columns * rows) && selectedIndex == -1) 
			{
				// Solved means state 1, every cell in place and nothing held; stopGame reports
				// state 3, so later redraws do not enter this block again.
				int imageSource = settings.getImageSource();
				boolean timerState = settings.isShowTimer();
				
				hintShown = false;
				startPressed = false;
				giveUpPressed = false;
				gameTypePressed = false;
				sizePressed = false;
				timerTypePressed = false;
				imageSourcePressed = false;
				soundPressed = false;
				reservedPressed = false;
				sparePressed = false;
				stateFlags = 0;
				// Stop game and show message.
				stopGame();
				// Frames, numbers and the blank flag are cleared so the redraw shows the complete
				// picture.
				insetPieces = false;
				showNumbers = false;
				clearBlankFlags();
				invalidate();
				
				if (vibrator != null) {
					vibrator.vibrate(1000);
				}

				// Puzzle solved sound.
				if (activity != null) {
					activity.playSoundEffect(R.raw.win);
				}
				else {
					Logger.warn(TAG, "Puzzle solved failed. Activity null");
				}
				
				// Create record data and send to save or notify.
				if (imageSource == 0) {	// Default
					
					long time = getUsedTime();

					// For the default source, the result is recorded and shown directly with a
					// valid session; otherwise the size, time and timer setting go to the
					// activity's login confirmation.
					if (!(NemoPuzzleActivity.accountSdk.isSessionValid(getContext())))
					{
						Bundle data = new Bundle();
						data.putInt("x", columns);
						data.putInt("y", rows);
						data.putLong("time", time);
	                    data.putBoolean("showTimer", timerState);
						activity.showSnsLoginConfirm(data);
					}
					else
					{
						writeRecord(columns, rows, time);
						showResult(timerState);
					}							
				}
				else {
					showResult(timerState);
				}
			}
		}

		if (image == null) {
			Logger.verbose(TAG, "onDraw clean canvas");
			// With no bitmap the canvas is wiped with CLEAR, then the transfer mode is switched to
			// SRC for later drawing.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		// In states -1 and 4 a size change runs a full initialize with a new image; other states
		// keep the board and only recompute layout.
		int type = getPuzzleType();

		Logger.info(TAG, "onSizeChanged " + w +", "+ h +", "+ oldw +", "+ oldh +", "+ type);

		if (type != -1 && type != 4) {
			updateLayout();
		}
		else {
		    initialize(true);
		}
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

	final int getPuzzleType(){
		
		// -2 means no host activity; otherwise the activity's own game state is returned.
		if (activity == null){
			return -2;
		}
		else{
			return this.activity.getGameState();
		}
	}
}

/*
 * Builds a layered pizza image and then replaces it with a flat snapshot. The constructors open
 * the expansion zip and inflate a stack of ImageViews inside pizzaLayer: dough, source, seven
 * toppings and a default topping. initMakingResource and setBurnedImage each make pizzaLayer
 * visible and fill or clear every layer from image names kept in AppPreferences. After 200 ms they
 * copy pizzaLayer into a bitmap, show it on makedPizzaView and hide pizzaLayer. Both must run on a
 * thread with a Looper, because their Handler is bound to the calling thread.
 */
package kr.co.d2.dominoskitchen.make;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import kr.co.d2.dominoskitchen.R;
import kr.co.d2.dominoskitchen.util.AppPreferences;
import kr.co.d2.dominoskitchen.util.AssetStreamLoader;

public class PizzaImageLayer extends RelativeLayout {
	/**
	 * Each layer shows its image as a background, so setBackgroundResource(0) leaves that layer
	 * empty.
	 */
	private ImageView doughLayer, sourceLayer, topping1Layer, topping2Layer,topping3Layer, topping4Layer,topping5Layer, topping6Layer,topping7Layer, defaultToppingLayer;
	/**
	 * Parent of all the layers and the only view captured by getMakedPizzaImage; it is hidden
	 * after each snapshot.
	 */
	private RelativeLayout pizzaLayer;
	/**
	 * Shows the flattened snapshot of pizzaLayer; once made visible it is never hidden again in
	 * this class.
	 */
	private ImageView makedPizzaView;
	
	/**
	 * Stays null when loadExpansionFile fails, and is still passed unchanged to AssetStreamLoader
	 * for every image lookup.
	 */
	ZipResourceFile expansionZipFile;
	
	private Context context;

	public PizzaImageLayer(Context context) {
		super(context);
		this.context = context;
		// Every constructor runs the same two steps, so a layer built from code matches one
		// inflated from XML.
		loadExpansionFile();
		initViews();
	}
	
	public PizzaImageLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadExpansionFile();
		initViews();
	}
	
	public PizzaImageLayer(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		loadExpansionFile();
		initViews();
	}
	
	private void loadExpansionFile(){
		// The string resource must hold a plain integer, or parseInt throws NumberFormatException
		// and the view cannot be constructed.
		int expansionVersion = Integer.parseInt(context.getString(R.string.expension_version));
		
		try {
			// Opens the main expansion file for that version; passing 0 as the patch version means
			// no patch file is read.
			expansionZipFile = APKExpansionSupport.getAPKExpansionZipFile(context.getApplicationContext(), expansionVersion, 0);
		} catch (IOException e) {
			// The failure is only printed, and construction goes on with expansionZipFile null.
			e.printStackTrace();
		}
		
	}

	private void initViews(){
		setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Passing this as the root attaches the inflated children to this layout, which is what
		// lets the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.makepizza_gif_layer, this);
		
		makedPizzaView = (ImageView) findViewById(R.id.img_maked_pizza);

		pizzaLayer = (RelativeLayout) findViewById(R.id.img_pizza_layer);
		doughLayer = (ImageView) findViewById(R.id.img_dough_layer);
		sourceLayer = (ImageView) findViewById(R.id.img_source_layer);
		topping1Layer = (ImageView) findViewById(R.id.img_topping1_layer);
		topping2Layer = (ImageView) findViewById(R.id.img_topping2_layer);	
		topping3Layer = (ImageView) findViewById(R.id.img_topping3_layer);
		topping4Layer = (ImageView) findViewById(R.id.img_topping4_layer);	
		topping5Layer = (ImageView) findViewById(R.id.img_topping5_layer);
		topping6Layer = (ImageView) findViewById(R.id.img_topping6_layer);	
		topping7Layer = (ImageView) findViewById(R.id.img_topping7_layer);
		defaultToppingLayer = (ImageView) findViewById(R.id.img_topping_defulat_layer);
	}
	
	public Bitmap getMakedPizzaImage(){
		// Zero for both specs means MeasureSpec.UNSPECIFIED, so the layer is measured at its
		// wanted size before the cache is drawn.
		pizzaLayer.measure(0, 0);
		pizzaLayer.setDrawingCacheEnabled(true);
		// Disabling the cache on the next line frees the cached bitmap, so a mutable ARGB_8888
		// copy is made first and handed to the caller.
		Bitmap bitmap = pizzaLayer.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
		pizzaLayer.setDrawingCacheEnabled(false);
		
		return bitmap;
	}
	
	@SuppressLint("NewApi")
	public void initMakingResource(){
		// A previous snapshot left pizzaLayer GONE, so it must be made visible again before it can
		// be redrawn and captured.
		this.pizzaLayer.setVisibility(View.VISIBLE);
		
		// Every layer follows the same rule. A stored name such as abc becomes
		// image/animation/abc.png and is read through the expansion zip. A null name clears the
		// layer so that an image from an earlier call does not remain.
		if(AppPreferences.getDoughResourceName(context) != null){
			String fileName = "image/animation/" + AppPreferences.getDoughResourceName(context) + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			
			// The stream is decoded with no source name; setBackground needs API 16, hence the
			// NewApi suppression on this method.
			doughLayer.setBackground(Drawable.createFromStream(mInputStream, null));
		}else{
			doughLayer.setBackgroundResource(0);
		}
			
		if(AppPreferences.getSourceResourceName(context) != null){
			String fileName = "image/animation/" + AppPreferences.getSourceResourceName(context) + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			
			sourceLayer.setBackground(Drawable.createFromStream(mInputStream, null));
			// A source image also switches on the bundled default topping drawable; with no
			// source, that layer is cleared as well.
			defaultToppingLayer.setBackgroundResource(R.drawable.topping_rtp855sl_mozzarellacheese_ani_m_10);
			
		}else{
			sourceLayer.setBackgroundResource(0);
			defaultToppingLayer.setBackgroundResource(0);
		}
		
		if(AppPreferences.getTopping1ResourceName(context) != null){
			String fileName = "image/animation/" + AppPreferences.getTopping1ResourceName(context) + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			topping1Layer.setBackground(Drawable.createFromStream(mInputStream, null));
		}
		else
			topping1Layer.setBackgroundResource(0);
		
		if(AppPreferences.getTopping2ResourceName(context) != null){
			String fileName = "image/animation/" + AppPreferences.getTopping2ResourceName(context) + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			topping2Layer.setBackground(Drawable.createFromStream(mInputStream, null));
		}
		else
			topping2Layer.setBackgroundResource(0);
		
		if(AppPreferences.getTopping3ResourceName(context) != null){
			String fileName = "image/animation/" + AppPreferences.getTopping3ResourceName(context) + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			topping3Layer.setBackground(Drawable.createFromStream(mInputStream, null));
		}
		else
			topping3Layer.setBackgroundResource(0);
		
		if(AppPreferences.getTopping4ResourceName(context) != null){
			String fileName = "image/animation/" + AppPreferences.getTopping4ResourceName(context) + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			topping4Layer.setBackground(Drawable.createFromStream(mInputStream, null));
		}
		else
			topping4Layer.setBackgroundResource(0);
		
		if(AppPreferences.getTopping5ResourceName(context) != null){
			String fileName = "image/animation/" + AppPreferences.getTopping5ResourceName(context) + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			topping5Layer.setBackground(Drawable.createFromStream(mInputStream, null));
		}
		else
			topping5Layer.setBackgroundResource(0);
		
		if(AppPreferences.getTopping6ResourceName(context) != null){
			String fileName = "image/animation/" + AppPreferences.getTopping6ResourceName(context) + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			topping6Layer.setBackground(Drawable.createFromStream(mInputStream, null));
		}
		else
			topping6Layer.setBackgroundResource(0);
		
		if(AppPreferences.getTopping7ResourceName(context) != null){
			String fileName = "image/animation/" + AppPreferences.getTopping7ResourceName(context) + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			topping7Layer.setBackground(Drawable.createFromStream(mInputStream, null));
		}
		else
			topping7Layer.setBackgroundResource(0);
		
		// The Handler is bound to the calling thread's Looper. The 200 ms delay lets the new
		// backgrounds be laid out before the snapshot is taken.
		Handler snapshotHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try { 
					// A failed capture is only printed. The lines after it still run, so
					// makedPizzaView is shown with its previous background and pizzaLayer is
					// hidden.
					makedPizzaView.setBackground(new BitmapDrawable(getResources(), getMakedPizzaImage()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				makedPizzaView.setVisibility(View.VISIBLE);
				pizzaLayer.setVisibility(View.GONE);
			}
		};
		snapshotHandler.sendEmptyMessageDelayed(0, 200);

	}
	
	/**
	 * Same flow as initMakingResource but using the burned image names; the source and default
	 * topping layers are always cleared.
	 */
	public void setBurnedImage(){
		this.pizzaLayer.setVisibility(View.VISIBLE);
		
		// All eight names are read up front, and each null name clears its layer below.
		String dough_burned_resource_name = AppPreferences.getDoughBurnedResourceName(context);
		String topping1_burned_resource_name = AppPreferences.getTopping1BurnedResourceName(context);
		String topping2_burned_resource_name = AppPreferences.getTopping2BurnedResourceName(context);
		String topping3_burned_resource_name = AppPreferences.getTopping3BurnedResourceName(context);
		String topping4_burned_resource_name = AppPreferences.getTopping4BurnedResourceName(context);
		String topping5_burned_resource_name = AppPreferences.getTopping5BurnedResourceName(context);
		String topping6_burned_resource_name = AppPreferences.getTopping6BurnedResourceName(context);
		String topping7_burned_resource_name = AppPreferences.getTopping7BurnedResourceName(context);
		
		if(dough_burned_resource_name != null){
			String fileName = "image/animation/" + dough_burned_resource_name + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			doughLayer.setBackground(Drawable.createFromStream(mInputStream, null));
		}else
			doughLayer.setBackgroundResource(0);
		
		// These two layers are emptied whatever is stored, so only the dough and toppings appear
		// in the burned image.
		sourceLayer.setBackgroundResource(0);
		defaultToppingLayer.setBackgroundResource(0);
		
		if(topping1_burned_resource_name != null){
			String fileName = "image/animation/" + topping1_burned_resource_name + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			topping1Layer.setBackground(Drawable.createFromStream(mInputStream, null));
		}
		else
			topping1Layer.setBackgroundResource(0);
		
		if(topping2_burned_resource_name != null){
			String fileName = "image/animation/" + topping2_burned_resource_name + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			topping2Layer.setBackground(Drawable.createFromStream(mInputStream, null));
		}
		else
			topping2Layer.setBackgroundResource(0);
		
		if(topping3_burned_resource_name != null){
			String fileName = "image/animation/" + topping3_burned_resource_name + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			topping3Layer.setBackground(Drawable.createFromStream(mInputStream, null));
		}
		else
			topping3Layer.setBackgroundResource(0);
		
		if(topping4_burned_resource_name != null){
			String fileName = "image/animation/" + topping4_burned_resource_name + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			topping4Layer.setBackground(Drawable.createFromStream(mInputStream, null));
		}
		else
			topping4Layer.setBackgroundResource(0);
		
		if(topping5_burned_resource_name != null){
			String fileName = "image/animation/" + topping5_burned_resource_name + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			topping5Layer.setBackground(Drawable.createFromStream(mInputStream, null));
		}
		else
			topping5Layer.setBackgroundResource(0);
		
		if(topping6_burned_resource_name != null){
			String fileName = "image/animation/" + topping6_burned_resource_name + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			topping6Layer.setBackground(Drawable.createFromStream(mInputStream, null));
		}
		else
			topping6Layer.setBackgroundResource(0);
		
		if(topping7_burned_resource_name != null){
			String fileName = "image/animation/" + topping7_burned_resource_name + ".png";
			InputStream mInputStream = AssetStreamLoader.getInputStreamByFileName(context, fileName,
					expansionZipFile);
			topping7Layer.setBackground(Drawable.createFromStream(mInputStream, null));
		}
		else
			topping7Layer.setBackgroundResource(0);
		
		// Same delayed snapshot as in initMakingResource: capture pizzaLayer, show makedPizzaView,
		// then hide the stack.
		Handler snapshotHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					makedPizzaView.setBackground(new BitmapDrawable(getResources(), getMakedPizzaImage()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				makedPizzaView.setVisibility(View.VISIBLE);
				pizzaLayer.setVisibility(View.GONE);
			}
		};
		snapshotHandler.sendEmptyMessageDelayed(0, 200);
	}
	
	/**
	 * Takes a View visibility constant such as VISIBLE or GONE. It changes only the default
	 * topping layer, and makedPizzaView reflects it only after a later snapshot.
	 */
	public void setDefaultToppingView(int visibility){
		defaultToppingLayer.setVisibility(visibility);
	}
	
}

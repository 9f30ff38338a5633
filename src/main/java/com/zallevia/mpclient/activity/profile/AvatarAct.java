/*
 * Screen that shows one player's full-size avatar from the player cache and offers one action on
 * it. For the local player, the button opens a terms dialog whose accept button starts an image
 * picker. The picked image is decoded at reduced size, scaled so its longer side is 160 pixels,
 * encoded as a Base64 PNG and sent to the server. For any other player, the button opens a text
 * input whose result is sent as a report. The activity listens to the cache and redraws when this
 * player's avatar changes.
 */
package com.zallevia.mpclient.activity.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.activity.TextInputAct;
import com.zallevia.mpclient.cache.PlayerDataCache;
import com.zallevia.mpclient.cache.PlayerListener;
import com.zallevia.mpclient.dialog.BaseDialog;
import com.zallevia.mpclient.log.ClientLog;
import com.galvotix.lib.codec.Base64Codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AvatarAct extends ServerActivity implements View.OnClickListener, PlayerListener {

	private Button submitButton;
	private ImageView avatarView;
		
	private static int REQUEST_PICK_LEGACY = 1;
	private static int REQUEST_PICK_DOCUMENT = 2;	
	
	private long playerId;	
	private PlayerDataCache avatarCache;
	/**
	 * Created on first use in onClick and reused after that; onServerDestroy dismisses it.
	 */
	protected BaseDialog termsDialog; 
	
	@Override
	protected void onServerCreate(Bundle savedInstanceState) {
		
		avatarCache = server.getPlayerCache();
		avatarCache.addListener(this);
		
		// Without a "player" extra the id is -1.
		playerId = getIntent().getLongExtra("player", -1);
		ClientLog.info("AvatarAct: player " + playerId + ", local " + server.getLocalGuid());
		
		avatarView = (ImageView)findViewById(R.id.avatar);		
		submitButton = (Button)findViewById(R.id.btn);
		submitButton.setOnClickListener(this);
		// The label, like the branch in onClick, depends on whether the shown player is the local
		// one.
		submitButton.setText(server.getLocalGuid() == playerId ? R.string.update : R.string.report);
		refreshAvatar();
		
	}
	
	private void refreshAvatar() {
		// When the cache has no full image for the player, the bundled default picture is shown.
		Bitmap avatarImage = avatarCache.getFullImage(playerId);

		if(avatarImage != null) {
			avatarView.setImageBitmap(avatarImage);
		} else {			
			avatarView.setImageResource(R.drawable.avatar_std_white);
		}
		
	}
	
	@Override
	protected void onServerDestroy() {
		// Unregisters from the cache so that updatePlayerAvatar stops posting work to this
		// activity.
		avatarCache.removeListener(this);
		if(termsDialog != null) {
			termsDialog.dismiss();
			termsDialog = null;
		}
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.avatar;
	}
	
	@Override
	public void onClick(View view) {
		if(view == submitButton) {
			
			if(server.getLocalGuid() == playerId) {
				
				if(termsDialog == null) {
					termsDialog = createTermsDialog(this);
				}
				
				termsDialog.show();
				
			} else {
				// Request code 5 is matched in onActivityResult, where the entered text is
				// reported against playerId.
				TextInputAct.launch(self, 5, getResources().getString(R.string.report_title), "", true);
			}
			
		}
	}
	
	private void launchImagePicker() {
		// Older platforms use GET_CONTENT with request code 11. Newer ones use OPEN_DOCUMENT with
		// code 12, and that result also takes a persistable read grant.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			
			Intent imageChooseIntent = new Intent();  
			imageChooseIntent.setType("image/*");  
			imageChooseIntent.setAction(Intent.ACTION_GET_CONTENT);  
			startActivityForResult(imageChooseIntent, 11);
			
		} else {
			Intent imageChooseIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			imageChooseIntent.addCategory(Intent.CATEGORY_OPENABLE);
			imageChooseIntent.setType("image/*");
			startActivityForResult(imageChooseIntent, 12);
			
		}
	}
	
	@Override
	public void updatePlayerName(long idPlayer, String name) { }

	@Override
	public void updatePlayerValue(long idPlayer, int rating) { }
	
	@Override
	public void updatePlayerAvatar(final long idPlayer, final Bitmap avatar) {
		// The passed bitmap is not used. The runnable rereads the cache through refreshAvatar on
		// the handler's thread, and only for the player this screen shows.
		handler.post(new Runnable() {
			public void run() {
				if(idPlayer == playerId) {
					refreshAvatar();
				}	
			}
		});			
	}
		
	@Override
	public void updatePlayerIcon(long idPlayer, final Bitmap avatar) { }
		
	@Override
	public void updatePlayerStatus(long idPlayer, Enums.PlayerStatus avail) { }
	
	public static void launch(Activity activity, long idPlayer) {		
		
		Intent intent = new Intent(activity, AvatarAct.class);
		
		intent.putExtra("player", idPlayer);
		intent.putExtra("ud", System.currentTimeMillis());
		
		activity.startActivity(intent);
		
	}
	
	@SuppressLint("NewApi") 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		if(resultCode == RESULT_OK) {
			
			if(requestCode == 11 ){
				ClientLog.info("PlayerInfoFrag: image chooser returned");
				
				Uri uri = intent.getData();
				loadImage(uri);
			}
			if(requestCode == 12){
				ClientLog.info("PlayerInfoFrag: image chooser returned");
				Uri uri = intent.getData();
				// Keeps only the read-grant bit of the returned flags, so the persisted permission
				// covers reading the URI.
				int permissionFlags = intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;
				getContentResolver().takePersistableUriPermission(uri, permissionFlags);
				loadImage(uri);
			}
			
			if(requestCode == 5) {
				
				String reportText = intent.getStringExtra("text");				
				
				server.reportPlayer(playerId, 0, reportText);				
				Toast.makeText(self, getResources().getString(R.string.report_sent), Toast.LENGTH_LONG).show();
				
			}
			
				
		}
	}
	
	
	private BaseDialog createTermsDialog(Activity activity) {
		Resources res = activity.getResources();
		BaseDialog dialog = new BaseDialog(activity, res.getString(R.string.pic_terms_title), res.getString(R.string.pic_terms)) {
			@Override
			public void onPositiveClick() {				
				launchImagePicker();
				cancel();
			}
			@Override
			public void onNegativeClick() {
				cancel();				
			}
		};
	
		dialog.setPositiveText(R.string.btn_accept);
		dialog.setNegativeText(R.string.btn_return);
	
		return dialog;
		
	}
	
	private void loadImage(Uri uri) {		
		try {
			
			InputStream imgStream = getContentResolver().openInputStream(uri);					

		    BitmapFactory.Options o = new BitmapFactory.Options(); 
		    // Decoding bounds only fills outWidth and outHeight without allocating pixels. That
		    // pass consumes the stream, so it is closed and opened again for the real decode.
		    o.inJustDecodeBounds = true; 
			BitmapFactory.decodeStream(imgStream, null, o);
			    		    
			ClientLog.info("AvatarAct: loaded bitmap w " + o.outWidth + " h " + o.outHeight);

			// find the sample size that brings both sides down to at most 480 pixels
			int widthTmp = o.outWidth, heightTmp = o.outHeight;
		    // The loop stops at the first scale whose next value divides both sides down to 480 or
		    // less. For a 2000 by 1500 image the test fails for scale 1, 2 and 3 (the last gives
		    // 2000/4 = 500) and passes at scale 4, since 2000/5 = 400 and 1500/5 = 300. Bounds
		    // that could not be read pass the test at once, leaving scale 1.
		    int scale = 1;
		    while(true) { 
		        if(widthTmp / (scale+1) <= 480 && heightTmp / (scale+1) <= 480){ 
		            break; 
		        } 
		        scale++; 
		    } 
		    
			imgStream.close();
			
		    o = new BitmapFactory.Options(); 
		    // The sample size found above is handed to the decoder for the second, full decode.
		    o.inSampleSize = scale; 	    
		    
			imgStream = getContentResolver().openInputStream(uri);					
			Bitmap bitmap = BitmapFactory.decodeStream(imgStream, null, o);
		    
			imgStream.close();
			
			// An undecodable file gives a null bitmap, which is not uploaded.
			if(bitmap == null) throw new IOException("not an image");
			uploadAvatar(bitmap);			

		} catch (IOException e) {
			// Open failures, read failures and the not-an-image case all end in the same toast,
			// and nothing is sent.
			e.printStackTrace();
			Toast.makeText(AvatarAct.this, "Could not open image.", Toast.LENGTH_LONG).show();
		} catch(SecurityException e) {
			// Raised when reading the URI is not permitted; it gets its own message, and nothing
			// is sent.
			e.printStackTrace();

			Toast.makeText(AvatarAct.this, "Could not open image (security exception).", Toast.LENGTH_LONG).show();
			
		}		    
	}
	
	private void uploadAvatar(Bitmap src) {
		ByteArrayOutputStream byteImg = new ByteArrayOutputStream();

		float width = src.getWidth();
		float height = src.getHeight();
		float scaleX;
		
		// Both axes use 160 divided by the longer side, so the aspect ratio is kept and the longer
		// side becomes 160. A 500 by 400 image gives a factor of 0.32 and ends at 160 by 128. A
		// 100 by 80 image is enlarged by 1.6 to the same size.
		if(width > height) {
			scaleX = (float)160 / width;			
		} else {
			scaleX = (float)160 / height;						
		}

		Matrix m = new Matrix();
		m.setScale(scaleX, scaleX);
		Bitmap scaled = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);

		// createBitmap can return the source itself, so the source is recycled only when a new
		// bitmap was made; recycling it in the other case would break the bitmap compressed below.
		if(src != scaled) {
			src.recycle();
		}

		scaled.compress(Bitmap.CompressFormat.PNG, 100, byteImg);
		byte[] res = byteImg.toByteArray();

		// The PNG bytes travel as a Base64 string in the third slot of a "p", "simg" message.
		String imgs = new String(Base64Codec.encode(res));
		ClientLog.info("AvatarAct: encoded string size: " + imgs.getBytes().length);
		
		server.sendArray(new String[]{"p", "simg", imgs});	

		if(byteImg != null) {
			try {
				byteImg.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Both the source and the scaled bitmap are released by the end of this method, so the
		// caller must not use src afterwards.
		scaled.recycle();
	}
}

/*
 * Application object that builds the app-specific launcher, navigator and config from subclass
 * factories at startup, and then owns the single multiplayer server connection. resetServer
 * replaces that connection using the "prefs_mp" settings and registers the application as its
 * message listener. onMessage hands each game-start package to the shared ActivityHandler, which
 * started activities register with. getServer and resetServer are synchronized, so both read and
 * write the server field under the same lock.
 */
package com.zallevia.mpclient.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.webkit.WebViewDatabase;

import com.zallevia.billing.IabViewHandler;
import com.zallevia.mpclient.GameStartPkg2;
import com.zallevia.mpclient.MPConfig;
import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.mpclient.cache.ActivityHandler;
import com.zallevia.mpclient.cache.MessageListener;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.ui.AnalyticsApplication;
import com.millennialmedia.android.MMSDK;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

public abstract class MpApplication extends AnalyticsApplication implements MessageListener {

	private ActivityLauncher launcher = null;
	private Navigator navigator = null;
	private MultiplayerServer server = null;
	private MPConfig config;
	
	/**
	 * Created with the application and never reassigned, so activities can register on it before
	 * any server exists.
	 */
	private ActivityHandler gameStarter = new ActivityHandler();
	
	/**
	 * Subject name used by isDebugBuild to recognise the platform's default debug signing
	 * certificate.
	 */
	private static final X500Principal debugCertPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");
	
	public abstract MultiplayerServer createServer(String address, int port);
    public abstract MPConfig createConfig();

    public abstract ActivityLauncher createLauncher();
    
    public abstract Navigator createNavigator();
    
    
	@Override
	public void onCreate() {
		super.onCreate();
 
        MMSDK.initialize(this);
 
        launcher = createLauncher();
        navigator = createNavigator();
        
        config = createConfig();
        // Debug mode is forced on when any signing certificate is the debug one, and verbose
        // logging below follows config.isDebug().
        if(isDebugBuild(this)) {
            config.setDebug(true);
        }
        
		// Ads are turned off when the remove-ads item has been purchased, or when no WebView
		// database instance is available.
		if (IabViewHandler.isPurchased(this, config.mItemAdRemove))
			config.mAds = false;
		
		if(WebViewDatabase.getInstance(this) == null)
			config.mAds = false;
		
        ClientLog.setVerbose(config.isDebug());
        
	}
	
	
	public synchronized MultiplayerServer getServer() {
		return server;
	}
	
	public MPConfig getConfig() {
		return config;
	}

	public MPConfig getSettings() {
		return config;
	}
	
	
	/**
	 * Disconnects and unhooks any previous server first, so the old connection no longer delivers
	 * messages here. The address is the custom debug address when "debug_adr" is set, and the
	 * config address otherwise. The port is the config port plus 10 when "debug_port" is set, so
	 * 4000 becomes 4010. The chat filter defaults to on.
	 */
	public synchronized MultiplayerServer resetServer() {
		
		if(server != null) {
			server.disconnect();
			server.removeMessageListener(this);
		}
		
		SharedPreferences prefs = getSharedPreferences("prefs_mp", Context.MODE_PRIVATE);
		
		final String addrDebug = "192.168.178.32";
		String addr = prefs.getBoolean("debug_adr", false) ? prefs.getString("dbg_addr_cst", addrDebug) : config.mServerAddr;
		int port = prefs.getBoolean("debug_port", false) ? config.mServerPort + 10 : config.mServerPort;	
        server = createServer(addr, port);
        server.setProfanityFilter(prefs.getBoolean("chat_filter", true));
        server.addMessageListener(this);
        return server;
	}
	
	public ActivityLauncher getLauncher() {
		return launcher;
	}

	public Navigator getNavigator() {
		return navigator;
	}
	
	public Navigator getGameInfo() {
		return navigator;
	}

	public ActivityHandler getGameStarter() {
		return gameStarter;
	}
	
	/**
	 * Handles messages from the server; a GameStartPkg2 starts the game.
	 */
	@Override
	public void onMessage(Object message) {
		
		// Only game-start packages are acted on, and any other message type is ignored.
		if(message instanceof GameStartPkg2) {
			GameStartPkg2 pkg = (GameStartPkg2) message;
			gameStarter.startGame(server, pkg);
		}

	}
	
	/**
	 * Parses each signing signature as an X.509 certificate and returns true on the first whose
	 * subject equals the debug principal. No match, or any lookup or parse failure, yields false.
	 */
	private boolean isDebugBuild(Context context) {
    	try {
    		
    		PackageManager packageManager = context.getPackageManager();
    		PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
    		CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
    		
    		for(int i=0; i<signatures.length; i++)  {
				ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
				X509Certificate cert = (X509Certificate) certFactory.generateCertificate(stream);
				X500Principal owner = cert.getSubjectX500Principal();
				
				if(owner.equals(debugCertPrincipal))
					return true;
    		}
    		
    	} 
    	catch (PackageManager.NameNotFoundException e) {}
		catch (CertificateException e) {}
		catch (NullPointerException e) {} // no signing info on this host (unsigned package)

		return false;
	}


}

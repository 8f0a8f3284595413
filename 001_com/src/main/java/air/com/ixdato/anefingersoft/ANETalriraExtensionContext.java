/*
 * Exposes the native ad functions to ActionScript: getFunctions maps each name constant to an
 * FREFunction, and the AIR runtime calls that handler's call method with the context and the
 * ActionScript arguments. Each handler forwards to StaticFunctions in this package and passes the
 * host Activity where the callee takes one. All handlers except the two query handlers also log
 * through ANETalriraExtension.DLog. The action handlers return null to ActionScript, while
 * CanShowUnityAds and HasUnityAds wrap a boolean result.
 */
package air.com.ixdato.anefingersoft;

import android.os.Debug;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.util.HashMap;
import java.util.Map;

public class ANETalriraExtensionContext extends FREContext {

	/**
	 * These are the names ActionScript passes when it calls into the extension, and each key
	 * registered in getFunctions must match that string exactly.
	 */
	public static final String INITIALISE = "initialise";
	
	public static final String  SHOW_BANNER_ADS = "showBannerAds";
	
	public static final String  LOAD_NEXT_INTERSTITIAL = "loadNextInterstitialAd";
	
	public static final String  SHOW_INTERSTITIAL_ADS = "showInterstitialAds";
	
	public static final String TURN_ADS_OFF = "turnAdsOff";
	
	public static final String SHOW_UNITY_ADS = "showUnityAds";
	
	public static final String INIT_UNITY_ADS = "initUnityAds";
	
	public static final String CAN_SHOW_UNITY_ADS = "canShowUnityAds";
	
	public static final String HAS_UNITY_ADS = "hasUnityAds";
	
	public static final String INIT = "init";

	/**
	 * Constructor
	 */
	public ANETalriraExtensionContext() {
		// This runs inside new ANETalriraExtensionContext(), before createContext stores the
		// instance in sContext, so on first creation this message reaches logcat only.
		ANETalriraExtension.DLog("FREContext<constructor>");
	}

	/* (non-Javadoc)
	 * @see com.adobe.fre.FREContext#dispose()
	 */

	@Override
	public void dispose() {
		ANETalriraExtension.DLog("FREContext.dispose");
	}

	/* (non-Javadoc)
	 * @see com.adobe.fre.FREContext#getFunctions()
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		ANETalriraExtension.DLog("FREContext.getFunctions");
		// A fresh map with fresh handler instances is built on each call, and the handler classes
		// have no fields, so nothing carries over between maps.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put(INITIALISE, new Initialise());
		functionMap.put(SHOW_BANNER_ADS, new ShowBannerAds());
		functionMap.put(LOAD_NEXT_INTERSTITIAL, new LoadNextInterstitialAd());
		functionMap.put(SHOW_INTERSTITIAL_ADS, new ShowInterstitialAds());
		functionMap.put(TURN_ADS_OFF, new TurnAdsOff());
		
		functionMap.put(SHOW_UNITY_ADS, new ShowUnityAds());
		functionMap.put(INIT_UNITY_ADS, new InitUnityAds());
		functionMap.put(CAN_SHOW_UNITY_ADS, new CanShowUnityAds());
		functionMap.put(HAS_UNITY_ADS, new HasUnityAds());
		return functionMap;
	}

	/**
	 * Expects seven arguments: indices 0 to 4 are strings and 5 is a boolean, all passed in order
	 * to StaticFunctions.Initialise, and index 6 is a boolean that, when true, blocks in
	 * Debug.waitForDebugger until a debugger attaches.
	 */
	public static class Initialise implements FREFunction {

		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			ANETalriraExtension.DLog("FREContext.Initialise");
			FREObject returnValue = null;
			Boolean waitForDebugger = false;
			// This has its own try, so a missing or non-boolean seventh argument is only logged
			// and the initialisation below still runs.
			try {
				waitForDebugger = freObjects[6].getAsBool();
				if (waitForDebugger) {
					Debug.waitForDebugger();
				}
			} catch (Exception e) {
				Log.d("Initialise", "Error in Initialise");
				Log.d("Initialise", e.getLocalizedMessage());
			}
			
			// Any failure here, such as fewer than six arguments or a wrong type, is caught and
			// logged, and null is still returned.
			try {
				StaticFunctions.Initialise(freContext.getActivity(),
						freObjects[0].getAsString(),
						freObjects[1].getAsString(),
						freObjects[2].getAsString(),
						freObjects[3].getAsString(),
						freObjects[4].getAsString(),
						freObjects[5].getAsBool());
			} catch (Exception e) {
				Log.d("Initialise", "Error in Initialise");
				Log.d("Initialise", e.getLocalizedMessage());
			}
			return returnValue;
		}
	}

	public static class ShowBannerAds implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			ANETalriraExtension.DLog("FREContext.ShowBannerAds");
			FREObject returnValue = null;
			// There is no try here, unlike Initialise, so exceptions from the callee are not
			// caught in this handler.
			StaticFunctions.showBannerAds(freContext.getActivity());
			return returnValue;
		}
	}

	public static class LoadNextInterstitialAd implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			ANETalriraExtension.DLog("FREContext.LoadNextInterstitialAd");
			FREObject returnValue = null;
			StaticFunctions.loadNextInterstitial();
			return returnValue;
		}
	}

	public static class ShowInterstitialAds implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			ANETalriraExtension.DLog("FREContext.ShowInterstitialAds");
			FREObject returnValue = null;
			StaticFunctions.showInterstitialAds();
			return returnValue;
		}
	}

	public static class TurnAdsOff implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			ANETalriraExtension.DLog("FREContext.TurnAdsOff");
			FREObject returnValue = null;
			StaticFunctions.turnAdsOff();
			return returnValue;
		}
	}


	public static class ShowUnityAds implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			ANETalriraExtension.DLog("FREContext.ShowUnityAds");
			FREObject returnValue = null;
			StaticFunctions.showUnityAds(freContext.getActivity());
			return returnValue;
		}
	}

	public static class InitUnityAds implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			ANETalriraExtension.DLog("FREContext.InitUnityAds");
			FREObject returnValue = null;
			try {
				// Argument 0 is read as a string and argument 1 as a boolean, and a missing or
				// wrongly typed one is logged with the text used by Initialise.
				StaticFunctions.initUnityAds(freContext.getActivity(),
						freObjects[0].getAsString(),
						freObjects[1].getAsBool());
			} catch (Exception e) {
				Log.d("InitUnityAds", "Error in Initialise");
				Log.d("InitUnityAds", e.getLocalizedMessage());
			}
			return returnValue;
		}
	}

	public static class CanShowUnityAds implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			FREObject returnValue = null;
			try {
				// FREObject.newObject throws FREWrongThreadException when called off the runtime's
				// thread; in that case the stack trace is printed and null goes back instead of a
				// boolean.
				returnValue = FREObject.newObject(StaticFunctions.canShowUnityAds());
			} catch (FREWrongThreadException e) {
				e.printStackTrace();
			}
			return returnValue;
		}
	}

	public static class HasUnityAds implements FREFunction {
		@Override
		public FREObject call(FREContext freContext, FREObject[] freObjects) {
			FREObject returnValue = null;
			try {
				// Uses the same wrapping and null fallback as CanShowUnityAds, here for the
				// hasUnityAds query.
				returnValue = FREObject.newObject(StaticFunctions.hasUnityAds());
			} catch (FREWrongThreadException e) {
				e.printStackTrace();
			}
			return returnValue;
		}
	}

}

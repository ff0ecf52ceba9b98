/*
 * Posts to the version endpoint through the shared NetworkManager queue and parses the JSON reply
 * into VersionCheckerResponse. When status "1" carries a version_code above the installed one, it
 * shows a non-cancellable update dialog. OK opens the download page and No finishes the calling
 * activity. Failures in the request, the parsing or the version lookup are logged only.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.torlazo.zenbelor.R;
import com.torlazo.zenbelor.network.response.VersionCheckerResponse;

public class VersionChecker {


	/**
	 * Holds the shown dialog so its button listeners can dismiss it and clear the reference; a
	 * later showUpdateDialog call replaces it.
	 */
	private static AlertDialog alertDialog;

	/**
	 * check current application version
	 */
	public static void checkVersion(final Activity activity) {
		Logger.debug("url version checker is " + "https://app.example/api/version_checker");
		Response.Listener<String> responseListener = (response) -> {

			try {
				 final VersionCheckerResponse versionCheckerResponse = JsonParser.parse(response, VersionCheckerResponse.class);

					if(versionCheckerResponse != null && versionCheckerResponse.getStatusCode() != null) {
						// A null reply or status, or any status other than "1", does nothing.
						switch (versionCheckerResponse.getStatusCode()) {
							case "1":
							// A NameNotFoundException here lands in the catch below, which also
							// logs the raw reply.
							int appVersionCode = getVersionCode(activity);
							// For example, server 12 against installed 11 shows the dialog; equal
							// codes do not.
							if (versionCheckerResponse.version_code > appVersionCode) {
								showUpdateDialog(activity);
							}
							break;
							default:
							break;
						}
				}
			}
			catch (Exception e) {
				ServerResponseLogger.logServerResponse(response);
				Logger.logError(e, "error volley - when getting version of the application");
			}
		};

		Response.ErrorListener errorListener = (error) -> {
			Logger.logError(error, "error volley - when getting version of the application");
		};

		CookieStringRequest request = new CookieStringRequest(Request.Method.POST, "https://app.example/api/version_checker", null, responseListener, errorListener);
		NetworkManager.getInstance(activity).addToRequestQueue(request, activity);
	}

	private static int getVersionCode(final Activity activity) throws PackageManager.NameNotFoundException {
		PackageManager manager = activity.getPackageManager();
		PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
		return info.versionCode;
	}

	private static void showUpdateDialog(final Activity activity) {

		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

			DialogInterface.OnClickListener yesListener = (dialog, id) -> {

				// Help user get updated version
				AndroidUtils.openUrl("https://app.example/apk/", activity);

				alertDialog.dismiss();
				alertDialog = null;
			};

			DialogInterface.OnClickListener noListener = (dialog, id) -> {
				alertDialog.dismiss();
				alertDialog = null;

				activity.finish(); // Close application
			};

			alertDialogBuilder.setMessage(activity.getString(R.string.str_update_application))
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, yesListener)
					.setNegativeButton(android.R.string.no, noListener);

			// create alert dialog
			alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();
		}
		catch (Exception e) {
			Logger.logError(e, "error custom dialog");
		}
	}
}

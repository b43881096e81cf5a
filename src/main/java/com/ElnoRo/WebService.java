/*
 * Wraps a JSON-over-HTTP callback API in Android AsyncTasks: each static entry method builds a
 * task bound to the calling activity, executes it and returns it so the caller can later detach it
 * with InvalidateActivity. Each doInBackground builds a URL under API_URL (a query string, or a
 * form body for login), creates the shared static HttpClient on first use, reads the body through
 * getString and takes the integer "cmic_error" from the JSON. onPostExecute runs on the UI thread
 * and turns that code into a toast, dialog or screen change, writing shared static state in
 * AUTH_TOKEN, UserInfo and static views on LoginScreen and the fragments. A result of -1 means no
 * parsed reply, 0 is success, and 1 sends the user back to LoginScreen in the tasks that send a
 * token.
 */
package com.ElnoRo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class WebService
{
	/**
	 * Can be overridden with the "api.url" system property; endpoint names are appended straight
	 * onto it, so the value must end with a slash.
	 */
	private static final String API_URL = System.getProperty("api.url", "https://callback-service.example/api/v2/");
	public static final String BASE_URL = "https://callback-service.example/";
	
	// These api functions start an async task and return it.
	// Async tasks can only be executed once, and must be executed within the
	// ui thread.
    public static LoginTask login(LoginScreen activity, String email, String pass)
    {
    	// Returning the task lets the caller keep it and call InvalidateActivity when its activity
    	// goes away, so onPostExecute then skips all UI work.
    	LoginTask taskObj = new LoginTask(activity);
    	// Order matters: doInBackground reads the email at index 0 and the password at index 1.
    	taskObj.execute(new String[] {email, pass});
    	return taskObj;
    }
    
    public static ForgotPassTask forgotPass(LoginScreen activity, String email)
    {
    	ForgotPassTask taskObj = new ForgotPassTask(activity);
    	taskObj.execute(new String[] {email});
    	return taskObj;
    }
    
    public static ChangeDestTask changeDest(FragmentActivity activity, String did, String destination)
    {
    	ChangeDestTask taskObj = new ChangeDestTask(activity);
    	// doInBackground reads did at index 0 and destination at index 1.
    	taskObj.execute(new String[] {did, destination});
    	return taskObj;
    }
    
    public static InitCallbackTask initCallback(FragmentActivity activity, String source, String destination)
    {
    	InitCallbackTask taskObj = new InitCallbackTask(activity);
    	taskObj.execute(new String[] {source, destination});
    	return taskObj;
    }
    
    //Called to initiate get user dids and destinations
    public static GetUserDataTask getUserData(FragmentActivity activity)
    {
    	GetUserDataTask taskObj = new GetUserDataTask(activity);
    	// No arguments are needed because the request sends only the static AUTH_TOKEN.
    	taskObj.execute(new String[] {});
    	return taskObj;
    }
    
    public static GetPrefixesTask getCountryPrefixes(FragmentActivity activity)
    {
    	GetPrefixesTask taskObj = new GetPrefixesTask(activity);
    	taskObj.execute(new String[] {});
    	return taskObj;
    }

    
	// TODO(extend activity type)
	public static class LoginTask extends AsyncTask<String, Void, Integer>
	{
		/**
		 * Set to null by InvalidateActivity; onPostExecute checks for null before touching any UI.
		 */
		protected LoginScreen activity;

		public LoginTask(LoginScreen activity)
		{
			this.activity = activity;
		}

		public void InvalidateActivity()
		{
			this.activity = null;
		}
		
		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread before the request; the spinner and isLogging flag are static
			// and are reset only in onPostExecute while the activity is still attached.
			LoginScreen.loadingAnim.setVisibility(View.VISIBLE);
			LoginScreen.isLogging = true;
		}

		@Override
		protected Integer doInBackground(String... parameters)
		{
			// Stays -1 if the request throws, the response has no entity or the JSON has no
			// "cmic_error"; onPostExecute treats -1 as a connection problem.
			Integer apiResponse = -1;

			String email = parameters[0];
			String pass = parameters[1];

			String url = API_URL + "get_auth_token";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair("email", email) );
			nameValuePairs.add( new BasicNameValuePair("password", pass) );
			// The password goes in the body, where request logs don't record it.
			HttpPost request = new HttpPost(url);

			// Execute and return response
			try
			{
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
				// Whichever task runs first builds the shared client; later tasks reuse it.
				if (client == null)
				{
					initWebService();
				}
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				if (entity != null)
				{
					InputStream in = entity.getContent();

					JSONObject baseObject = new JSONObject(getString(in));
					apiResponse = baseObject.getInt("cmic_error");
					if (apiResponse == 0)
					{
						// Later requests send this static token as auth_token; it is then
						// persisted with the activity as context.
						WebService.AUTH_TOKEN = baseObject.getString("auth_token");
						UserInfo.saveAuthToken(activity);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return apiResponse;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			if (this.activity != null)
			{
				// -1 is checked first, so the error-string lookup only ever sees codes from the
				// server.
				if (-1 == result)
				{
					Toast.makeText(activity, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
				}
				else if (result == 0)
				{
					// On success MainScreen replaces the login screen, and finish removes the
					// login screen from the back stack.
					activity.startActivity(new Intent(activity, MainScreen.class));
					activity.finish();
				}
				else
				{
					// Any other server code is turned into a message by looking it up in
					// Consts.LOGIN_ERROR_STRINGS.
					String errorStr = Consts.LOGIN_ERROR_STRINGS.get(result);
					Toast.makeText(activity, errorStr, Toast.LENGTH_SHORT).show();
				}
				LoginScreen.loadingAnim.setVisibility(View.GONE);
				LoginScreen.isLogging = false;
			}
		}
	}

	public static class ForgotPassTask extends AsyncTask<String, Void, Integer>
	{
		private LoginScreen activity;

		public ForgotPassTask(LoginScreen activity)
		{
			this.activity = activity;
		}

		public void InvalidateActivity()
		{
			this.activity = null;
		}
		
		@Override
		protected void onPreExecute()
		{
			LoginScreen.loadingAnim.setVisibility(View.VISIBLE);
			LoginScreen.isLogging = true;
		}

		@Override
		protected Integer doInBackground(String... parameters)
		{
			Integer apiResponse = -1;

			String email = parameters[0];

			String url = API_URL + "forgot_password?";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair("email", email) );
			String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
			
			url +=  paramString;
			HttpGet request = new HttpGet(url);

			// Execute and return response
			try
			{
				if (client == null)
				{
					initWebService();
				}
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				if (entity != null)
				{
					InputStream in = entity.getContent();

					JSONObject baseObject = new JSONObject(getString(in));
					apiResponse = baseObject.getInt("cmic_error");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return apiResponse;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			if (this.activity != null)
			{
				if (-1 == result)
				{
					Toast.makeText(activity, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Every server code, including 0 for success, gets its message from
					// FORGOT_PASS_ERROR_STRINGS, so the success text comes from the same lookup.
					String errorStr = Consts.FORGOT_PASS_ERROR_STRINGS.get(result);
					Toast.makeText(activity, errorStr, Toast.LENGTH_SHORT).show();
				}
				LoginScreen.loadingAnim.setVisibility(View.GONE);
				LoginScreen.isLogging = false;
			}
		}
	}
	
	
	/**
	 * Calls the same endpoint as GetUserDataTask, but only to read "cmic_error"; the returned
	 * entries are ignored and onPostExecute does nothing, since validateAuthToken reads the result
	 * through get().
	 */
	private static class ValidateTokenTask extends AsyncTask <String, Void, Integer>
	{
		private Activity activity;
		public ValidateTokenTask(Activity activity)
		{
			super();
			this.activity = activity;
		}

		@Override
		protected Integer doInBackground(String... parameters)
		{
			int responseData = -1;
			String url = API_URL + "get_dids_and_destinations?";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair("auth_token", WebService.AUTH_TOKEN) );
			String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
			
			url +=  paramString;
	        HttpGet request = new HttpGet(url);
	        
	        // Execute and return response
            try
            {
				if (client == null)
				{
					initWebService();
				}
				HttpResponse baseResponse = client.execute(request);
				
				HttpEntity entity = baseResponse.getEntity();
				if (entity != null)
				{
					InputStream in = entity.getContent();
					
					JSONObject baseObject = new JSONObject(getString(in));
					responseData = baseObject.getInt("cmic_error");
				}

            } catch (Exception e)
            {
            	e.printStackTrace();
            }
            
			return responseData;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
		}
	}
	
	/**
	 * Starts the task and waits on get(), so the calling thread blocks until the request ends; it
	 * returns the server code, or -1 after a network failure, an interrupted wait or an exception
	 * in the task.
	 */
	public static int validateAuthToken(Activity activity)
	{
		int returnVal = -1;
		ValidateTokenTask taskObj = new ValidateTokenTask(activity);
	    taskObj.execute(new String[] {});
	    try
        {
	        returnVal = taskObj.get();
        } catch (InterruptedException e)
        {
	        e.printStackTrace();
        } catch (ExecutionException e)
        {
	        e.printStackTrace();
        }

		return returnVal;
	}
	
	//Helper class to store json response data
	private static class GetDataResponse
	{
		/**
		 * -1 by default so every failure path reports no reply; entries starts empty so
		 * onPostExecute never sees null.
		 */
		public int error = -1;
		public List<UserInfo.DidDestEntry> entries = new ArrayList<UserInfo.DidDestEntry>();
	}
	
	//Get user data helper
	static class GetUserDataTask extends AsyncTask <String, Void, GetDataResponse>
	{
		private FragmentActivity activity;
		public GetUserDataTask(FragmentActivity activity)
		{
			super();
			this.activity = activity;
		}

		@Override
		protected GetDataResponse doInBackground(String... parameters)
		{
			GetDataResponse responseData = new GetDataResponse();
			String url = API_URL + "get_dids_and_destinations?";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair("auth_token", WebService.AUTH_TOKEN) );
			String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
			
			url +=  paramString;
	        HttpGet request = new HttpGet(url);
	        
	        // Execute and return response
            try
            {
				if (client == null)
				{
					initWebService();
				}
				HttpResponse baseResponse = client.execute(request);
				
				HttpEntity entity = baseResponse.getEntity();
				if (entity != null)
				{
					InputStream in = entity.getContent();
					JSONObject baseObject = new JSONObject(getString(in));
					responseData.error = baseObject.getInt("cmic_error");
					List<UserInfo.DidDestEntry> entries = new ArrayList<UserInfo.DidDestEntry>();
					// Entries are parsed only when the code is 0; other codes return an empty
					// list.
					if (responseData.error == 0)
					{
						JSONObject dataObject = baseObject.getJSONObject("dids_and_destinations");
						// Each key/value pair of "dids_and_destinations" becomes one
						// DidDestEntry(key, value), so {"123":"456"} gives DidDestEntry("123",
						// "456"); the order follows JSONObject key iteration, not the server's
						// order.
						Iterator<?> keys = dataObject.keys();
						while(keys.hasNext())
						{
							String key = (String) keys.next();
							String value = dataObject.getString(key);
							UserInfo.DidDestEntry newEntry = new UserInfo.DidDestEntry(key, value);
							entries.add(newEntry);
						}
						responseData.entries = entries;
						return responseData;
					}
				}

            } catch (Exception e)
            {
            	e.printStackTrace();
            }
			return responseData;
		}

		@Override
		protected void onPostExecute(GetDataResponse result)
		{
			if (this.activity != null)
			{
				// Codes other than 0 and 1, including -1, leave the stored list untouched and show
				// nothing.
				if(result.error == 0)
				{
					// TODO: May want to check for duplicates...
					UserInfo.didDestList.clear();
					// The list is cleared and refilled, so it holds exactly the latest reply.
					for(UserInfo.DidDestEntry entry : result.entries)
					{
						UserInfo.didDestList.add(entry);
					}
					UserInfo.saveUserInfo(activity);

					//Update info tab if we are on it..
					Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
					if (fragment instanceof InfoFragment)
					{
						InfoFragment mFragment = ((InfoFragment) fragment);
						mFragment.setFields();
					}
				}
				else if(1 == result.error)
				{
					//Not logged in
					WebService.AUTH_TOKEN = "";
					// The emptied token is saved so it is not reused, then LoginScreen replaces
					// this activity.
					UserInfo.saveAuthToken(activity);
					Intent intent = new Intent(activity, LoginScreen.class);
					activity.startActivity(intent);
					activity.finish();
				}
			}
		}
	}
	
	public static class ChangeDestTask extends AsyncTask<String, Void, Integer>
	{
		private FragmentActivity activity;
		public void InvalidateActivity()
		{
			this.activity = null;
		}

		public ChangeDestTask(FragmentActivity activity)
		{
			this.activity = activity;
		}
		@Override
		protected void onPreExecute()
		{
			// This dereferences activity at once, so the task must be created with a live
			// activity; the static progressBar is null-checked before use.
			Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
			if (fragment instanceof SetDestFragment)
			{
				if (SetDestFragment.progressBar != null)
				{
					SetDestFragment.progressBar.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected Integer doInBackground(String... parameters)
		{
			Integer apiResponse = -1;

			String did = parameters[0];
			String destination = parameters[1];

			String url = API_URL + "set_destination?";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair("did", did) );
			nameValuePairs.add( new BasicNameValuePair("destination", destination) );
			nameValuePairs.add( new BasicNameValuePair("auth_token", WebService.AUTH_TOKEN) );
			String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
			
			url +=  paramString;
			HttpGet request = new HttpGet(url);

			// Execute and return response
			try
			{
				if (client == null)
				{
					initWebService();
				}
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				if (entity != null)
				{
					InputStream in = entity.getContent();
					
					JSONObject baseObject = new JSONObject(getString(in));
					apiResponse = baseObject.getInt("cmic_error");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return apiResponse;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			if (this.activity != null)
			{
				if (-1 == result)
				{
					Toast.makeText(activity, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
				}
				else
				{
					String errorMsg = Consts.SET_DEST_ERROR_STRINGS.get(result);
					// Code 1 gets no toast, because the branch below sends the user to the login
					// screen instead.
					if (1 != result)
						Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			    	if (result == 0)
		    		{
			    		// Refresh the user data after the destination change
			    		getUserData(activity);
			    		// Leaves the set-destination screen after a successful change.
			    		activity.getSupportFragmentManager().popBackStack();
		    		}
		    		else if (1 == result)
		    		{
		    			WebService.AUTH_TOKEN = "";
						UserInfo.saveAuthToken(activity);
						Intent intent = new Intent(activity, LoginScreen.class);
						activity.startActivity(intent);
						activity.finish();
		    		}
				}
				// The spinner is hidden only if SetDestFragment is still the current fragment.
				Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
				if (fragment instanceof SetDestFragment)
				{
					SetDestFragment.progressBar.setVisibility(View.GONE);
				}
			}
		}
	}

	public static class InitCallbackTask extends AsyncTask<String, Void, Integer>
	{
		FragmentActivity activity;
		public void InvalidateActivity()
		{
			this.activity = null;
		}
		
		public InitCallbackTask(FragmentActivity activity)
		{
			this.activity = activity;
		}
		@Override
		protected void onPreExecute()
		{
			Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
			if (fragment instanceof MakeCallFragment)
			{
				// progressBar is a static field on MakeCallFragment, shown only while that
				// fragment is current.
				MakeCallFragment.progressBar.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected Integer doInBackground(String... parameters)
		{
			Integer apiResponse = -1;
			
			String source = parameters[0];
			String destination = parameters[1];
			
			String url = API_URL + "initiate_callback?";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair("source", source) );
			nameValuePairs.add( new BasicNameValuePair("destination", destination) );
			nameValuePairs.add( new BasicNameValuePair("auth_token", WebService.AUTH_TOKEN) );
			String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
			
			url +=  paramString;
			HttpGet request = new HttpGet(url);
			
			// Execute and return response
			try
			{
				if (client == null)
				{
					initWebService();
				}
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				if (entity != null)
				{
					InputStream in = entity.getContent();
					
					JSONObject baseObject = new JSONObject(getString(in));
					apiResponse = baseObject.getInt("cmic_error");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return apiResponse;
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			if (this.activity != null)
			{
				if (-1 == result)
				{
					Toast.makeText(activity, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The looked-up string serves as both the success dialog text and the failure
					// toast text.
					String errorStr = Consts.CALLBACK_ERROR_STRINGS.get(result);
					
					if (result == 0)
					{
						// Success is shown in a dialog, and the back stack is popped only when OK
						// is pressed; because it is cancelable, the back key closes it without
						// popping.
						AlertDialog ad = new AlertDialog.Builder(activity).create();  
						ad.setCancelable(true);
						ad.setMessage(errorStr);  
						ad.setButton("OK", new DialogInterface.OnClickListener() {  
						    @Override  
						    public void onClick(DialogInterface dialog, int which) {  
						        dialog.dismiss(); 
						        activity.getSupportFragmentManager().popBackStack();
						    }  
						});  
						ad.show();
					}
					else if (1 == result)
					{
						WebService.AUTH_TOKEN = "";
						UserInfo.saveAuthToken(activity);
						Intent intent = new Intent(activity, LoginScreen.class);
						activity.startActivity(intent);
						activity.finish();
					}
					else
					{
						// Failures use a long toast, unlike the short toasts in the other tasks.
						Toast.makeText(activity, errorStr, Toast.LENGTH_LONG).show();
					}
				}
				Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
				if (fragment instanceof MakeCallFragment)
				{
					MakeCallFragment.progressBar.setVisibility(View.GONE);
				}
			}
		}
	}
	
	public static class GetPrefixesTask extends AsyncTask<String, Void, Integer>
	{
		private FragmentActivity activity;

		public void InvalidateActivity()
		{
			this.activity = null;
		}
		public GetPrefixesTask(FragmentActivity activity)
		{
			this.activity = activity;
		}

		@Override
		protected Integer doInBackground(String... parameters)
		{
			// Parsing and saving happen here in the background, so onPostExecute only refreshes
			// the screen.
			Integer apiResponse = -1;
			
			String url = API_URL + "get_country_names_and_prefixes?";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add( new BasicNameValuePair("auth_token", WebService.AUTH_TOKEN) );
			String paramString = URLEncodedUtils.format(nameValuePairs, "utf-8");
			
			url +=  paramString;
			HttpGet request = new HttpGet(url);
			
			// Execute and return response
			try
			{
				if (client == null)
				{
					initWebService();
				}
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				if (entity != null)
				{
					InputStream in = entity.getContent();
					
					JSONObject baseObject = new JSONObject(getString(in));
					int error = baseObject.getInt("cmic_error");
					if (error == 0)
					{
						// "country_prefixes" is read as one string and parsed by hand, not as
						// JSON.
						String dataObject = baseObject.getString("country_prefixes");
						if (!dataObject.equals(""))
						{
							// Drops the first and last characters, the enclosing delimiters.
							// Example: {"Foo":12,"Bar, Baz":34} becomes "Foo":12,"Bar, Baz":34.
							dataObject = dataObject.substring(1, dataObject.length() - 1);

							// Turning ", " into a space keeps names that contain a comma whole, so
							// "Bar, Baz" becomes "Bar Baz"; entries must therefore be separated by
							// a bare comma.
							dataObject = dataObject.replaceAll(", ", " ");

							// The old list is cleared before parsing, so the parse output fully
							// replaces it.
							UserInfo.countryPrefixes.clear();

							ArrayList<String> arrayList = new ArrayList<String>();
							Collections.addAll(arrayList, dataObject.split(","));
							Boolean hasVoicemail = false;
							for (int i = 0; i < arrayList.size(); i++)
							{
								String prefix = arrayList.get(i);
								// Any entry containing "Voicemail" is left out here and added back
								// once after sorting, so it always comes last.
								if (prefix.contains("Voicemail"))
								{
									hasVoicemail = true;
								}
								else
								{
									prefix = prefix.replaceAll("\"", "");
									// All digits in the entry are joined into the number and all
									// non-digits kept for the name. Example: "Bar Baz":34 loses
									// its quotes, giving Bar Baz:34, then number 34 and name "Bar
									// Baz", and finally "Bar Baz (+34)".
									String number = prefix.replaceAll("[^\\d]", "");
									String name = prefix.replaceAll("[\\d]", "");
									name = name.replaceAll(":", "");

									prefix = name + " (+" + number + ")";

									UserInfo.countryPrefixes.add(prefix);
								}
							}
							if (UserInfo.countryPrefixes != null)
							{
								// Natural String order sorts by the name shown first,
								// case-sensitively.
								Collections.sort(UserInfo.countryPrefixes);
								if (hasVoicemail)
								{
									UserInfo.countryPrefixes.add("Voicemail");
								}
							}
							UserInfo.saveUserInfo(activity);
						}
					}
					// Set only after parsing finishes, so an exception during parsing leaves -1.
					apiResponse = error;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return apiResponse;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			if (this.activity != null)
			{
				// Only success refreshes SetDestFragment, and only if it is current; failures show
				// nothing.
				if (result == 0)
				{
					Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
					if (fragment instanceof SetDestFragment)
					{
						SetDestFragment mFragment = ((SetDestFragment) fragment);
						mFragment.setFields();
					}
				}
			}
		}
	}

/////////////////////////////////
//
//   Util functions and fields 
//
/////////////////////////////////
	
	private static HttpClient client;
	/**
	 * null until assigned; sent as auth_token by every task except login and forgot-password, and
	 * set to "" when the server returns 1.
	 */
	public static String AUTH_TOKEN;
	public static final int TOAST_LENGTH = 1750;
	
	/**
	 * Registers http on port 80 and https on 443 with a pooled ThreadSafeClientConnManager, so
	 * concurrent tasks can share one client; calling it again replaces the client.
	 */
	public static void initWebService()
	{
		SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpParams params = new BasicHttpParams();
        
        // Max total connections: 30
        params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
        
        // Max connections per route: 30
        params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(30));
        // Turning off Expect: 100-continue lets POST bodies go out without waiting for an interim
        // reply from the server.
        params.setParameter("http.protocol.expect-continue", false);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        // Pool limits of 30 in total and 30 per route mean requests to the single API host are
        // limited only by the total.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        client = new DefaultHttpClient(cm, params);
	}
	
	// Helper function to turn http response into single string
	private static String getString(InputStream input)
	{
		// No charset is given, so the platform default is used, which is UTF-8 on Android.
		BufferedReader r = new BufferedReader(new InputStreamReader(input));
		StringBuilder total = new StringBuilder();
		String line;
		try
		{
			while ((line = r.readLine()) != null)
			{
				// A newline is added after every line, including the last; the JSON parser ignores
				// it.
				total.append(line + "\n");
			}
		} catch (IOException e)
		{
			// On a read error, whatever was read so far is returned, and the JSON parse in the
			// caller then usually fails, leaving -1.
			e.printStackTrace();
		} finally
		{
			try
			{
				// Closing the content stream in finally lets the connection manager reuse the
				// connection, even when reading fails.
				input.close();
			} catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}
		return total.toString();
	}
}

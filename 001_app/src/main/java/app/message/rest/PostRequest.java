/*
 * Sends a JSON payload by POST, then hands the server's answer to whichever handler it can find.
 * send writes the body over HTTPS with the app's certificate socket factory when the
 * ReliableMessenger is initialized, and over a plain connection otherwise. It stores the response
 * body in contentType, the Content-Type header in charset and the Location header in description,
 * then saves the RECEIVED_BY_SERVER state. readResponse relies on those fields and on responseCode
 * being set. It parses the body into responseType with Gson and looks for a handler in order:
 * legacyTransport, callback, the messenger's registered callback, then its handlers map, saving
 * EXECUTED or FORCED_WAIT.
 */
package app.message.rest;

import com.google.gson.Gson;
import app.util.AppUtils;

import app.message.model.ErrorHandler;
import app.message.model.MessageCallback;
import app.message.model.MessageCallback2;
import app.message.model.ResultHandler;
import app.message.state.MessageState;
import app.messaging.ReliableMessenger;

import com.torrarex.android.simplyreliable.message.resthttp.exception.BadRequestException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.ForbiddenException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.InternalServerErrorException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.InvalidResponseCodeException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.ResourceNotFoundException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.UserUnauthorizedException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class PostRequest extends RestMessage implements Serializable	
{
	public static final String TAG = PostRequest.class.getSimpleName();
	public static final long serialVersionUID = 1L;
	/**
	 * Target type for Gson when readResponse parses the response body; when null, every handler
	 * receives a null DTO instead of a parsed object.
	 */
	public Type responseType;
	
	/**
	 * @brief it constructs a POST request
	 * @param r The destination rest resource (must be an object of type RestResource)
	 * @param d The payload of the message (must be any generic DTO object)
	 * @param t The type of the expected DTO object that is wrapped in the response
	 * @param h The handler for this message (must be an instance of type MessageCallback2)
	 */
	public PostRequest(RestResource r, Serializable d, Type t, MessageCallback2 h)
	{
		super(r, h, d);
		responseType = t;
		// Each constructor ends with allocateIds, so every PostRequest has its ids as soon as it
		// is built, whichever kind of handler it was given.
		this.allocateIds();
	}
	

	/**
	 * @brief it constructs a POST request
	 * @param r The destination rest resource (must be an object of type RestResource)
	 * @param d The payload of the message (must be any generic DTO object)
	 * @param t The type of the expected DTO object that is wrapped in the response
	 * @param h The ResultHandler for this message (must be an instance of type ResultHandler). It must be an ResultHandler!
	 */
	public PostRequest(RestResource r, Serializable d, Type t, ResultHandler h)
	{
		super(r, h, d);
		responseType = t;
		this.allocateIds();
	}
	
	/**
	 * @brief it constructs a POST request
	 * @param r The destination rest resource (must be an object of type RestResource)
	 * @param d The payload of the message (must be any generic DTO object)
	 * @param t The type of the expected DTO object that is wrapped in the response
	 */
	public PostRequest(RestResource r, Serializable d, Type t)
	{
		// With no handler given, readResponse falls back to the messenger's registered callback,
		// then to its handlers map.
		super(r, d);
		responseType = t;
		this.allocateIds();
	}	
	
	@Override
	public String getMethod() {
		return "POST";
	}
	
	@Override
	public void send(String baseurl, HashMap<String, String> headers) throws BadRequestException,
			ForbiddenException, InternalServerErrorException,
			InvalidResponseCodeException, ResourceNotFoundException,
			UserUnauthorizedException, IOException 
	{
		String response = null;
		// This is the only state send saves, whatever the response code; readResponse moves it on
		// to EXECUTED or FORCED_WAIT.
		MessageState state = MessageState.RECEIVED_BY_SERVER;
		
		if(ReliableMessenger.getInstance().initialized)
		{
			HttpsURLConnection c = openSecureConnection(baseurl, headers);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			// The socket factory is set before connect so that the TLS handshake uses the
			// certificates loaded from the app context.
			c.setSSLSocketFactory(AppUtils.loadCertSocketFactoryFromAppContext());
			c.connect();
			// The body is serialized only after connect; it is written through the connection's
			// output stream below.
			String s = this.getBodyJson();
			
			BufferedOutputStream w = new BufferedOutputStream(c.getOutputStream());
			// getBytes with no argument encodes using the platform default charset.
			w.write(s.getBytes());
			w.flush();
			// Closing the stream ends the request body; getResponseCode then waits for the
			// server's reply.
			w.close();
			
			responseCode = c.getResponseCode();
			// Only 201, 303 and 200 are read from the input stream; any other code reads the error
			// stream, and if that read throws, response stays null.
			if (responseCode == HttpURLConnection.HTTP_CREATED
					|| responseCode == HttpURLConnection.HTTP_SEE_OTHER
					|| responseCode == HttpURLConnection.HTTP_OK) {
				response = AppUtils.readStreamToString(c.getInputStream());
			} else {
				try {
					response = AppUtils.readStreamToString(c.getErrorStream());
				} catch (IOException e) {
					e.getMessage();
				}
			}
			// The Location header is kept so that readResponse can pass it to error handlers on a
			// 303.
			String location = c.getHeaderField("Location");
			
			// These fields are reused for other data: contentType holds the raw body, charset the
			// Content-Type header and description the Location header.
			this.contentType = response;
			this.charset = c.getHeaderField("Content-Type");
			this.description = location;
			// The state is saved before checkResponseCode, so it is stored even when that check
			// throws.
			this.setStateAndSave(state);
			try {
				checkResponseCode();
			} finally {
				// The finally block releases the connection whether or not checkResponseCode
				// throws.
				c.disconnect();
			}
		}
		else
		{
			// Plain connection path: the same steps as above, with no socket factory set.
			HttpURLConnection c = openConnection(baseurl, headers);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			c.connect();
			String s = this.getBodyJson();
			
			BufferedOutputStream w = new BufferedOutputStream(c.getOutputStream());
			w.write(s.getBytes());
			w.flush();
			w.close();
			
			responseCode = c.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_CREATED
					|| responseCode == HttpURLConnection.HTTP_SEE_OTHER
					|| responseCode == HttpURLConnection.HTTP_OK) {
				response = AppUtils.readStreamToString(c.getInputStream());
			} else {
				try {
					response = AppUtils.readStreamToString(c.getErrorStream());
				} catch (IOException e) {
					e.getMessage();
				}
			}
			String location = c.getHeaderField("Location");
			
			this.contentType = response;
			this.charset = c.getHeaderField("Content-Type");
			this.description = location;
			this.setStateAndSave(state);
			try {
				checkResponseCode();
			} finally {
				c.disconnect();
			}
		}
	}


	@SuppressWarnings("unchecked")
	@Override
	public void readResponse() throws InvalidResponseCodeException 
	{
		MessageState resultState = null;
		MessageState executedState = MessageState.EXECUTED;
		// legacyTransport has first claim on the result; the lookups below run only while it is
		// null.
		MessageCallback2 resultCallback = this.legacyTransport;

		switch (responseCode) {
	    case 200:
	        resultState = executedState;
	        
            // Lookup for 200: the messenger's registered callback is fetched only if neither
            // legacyTransport nor callback is set. The handlers map is consulted only if that
            // lookup also finds nothing.
            Object handler = this.callback;
            if (resultCallback == null && handler == null)
            {
            	resultCallback = ReliableMessenger.getInstance().getCallback(this);
            }
            if (resultCallback == null && handler == null)
            {
            	handler = ReliableMessenger.getInstance().handlers.get(this);
            }
            // A ResultHandler gets the parsed DTO only when no MessageCallback2 was found; its
            // returned map is ignored on a 200.
            if (resultCallback == null && handler instanceof ResultHandler)
            {
            	Object dto = null;
            	if(responseType != null)
            		dto = new Gson().fromJson(contentType, responseType);
            	((ResultHandler) handler).parseResult(this, dto);
            }
            
            if(resultCallback != null)
            {
	            Object dto = null;
				Gson mapper = new Gson();
				if(responseType != null)
					dto = mapper.fromJson(contentType, responseType);
				
				resultCallback.parseResult(this, dto);	            
            }
            // A 200 always ends in EXECUTED, whatever the handlers returned.
            this.setStateAndSave(resultState);

	        break;
	               
	    case 201:
        	// FORCED_WAIT is kept only when a handler returns a non-empty map. For example, a map
        	// with one entry saves FORCED_WAIT and then passes the map on; an empty or null map
        	// saves EXECUTED.
        	resultState = MessageState.FORCED_WAIT;
        	Object dto = null;

        	// a 201 without a body is left untouched
        	if(this.contentType != null)
        	{
				Gson mapper = new Gson();
				if(responseType != null)
					dto = mapper.fromJson(contentType, responseType);
			
	        	if(resultCallback != null)
	        	{
					HashMap<String, Object> res = resultCallback.parseResult(this, dto);
					if(res != null && !res.isEmpty())
					{
						// The state is saved before handleResult runs, so the handler sees the
						// message already marked FORCED_WAIT.
						this.setStateAndSave(resultState);
						resultCallback.handleResult(res);
					}
					else
					{
						resultState = executedState;
						this.setStateAndSave(resultState);
					}
	            }
	        	else
	        	{
	        		// The callback field is cast directly to ResultHandler here; a callback of
	        		// another type would throw ClassCastException.
	        		ResultHandler resultHandler = (ResultHandler) this.callback;
	        		if(resultHandler != null)
	        		{
	        			HashMap<String, Object> res = resultHandler.parseResult(this, dto);
	    				if(res != null && !res.isEmpty())
	    				{
	    					this.setStateAndSave(resultState);
	    					resultHandler.onResourcesUpdated(res);
	    				}
	    				else
	    				{
	    					resultState = executedState;
	    					this.setStateAndSave(resultState);
	    				}        			
	        		}
	        		else
	        		{
	        			// The registered callback and handlers map are only consulted when both
	        			// legacyTransport and callback are null.
	        			resultCallback = ReliableMessenger.getInstance().getCallback(this);
	                	if(resultCallback != null)
	                	{
	        				HashMap<String, Object> res = resultCallback.parseResult(this, dto);
	        				if(res != null && !res.isEmpty())
	        				{
	        					this.setStateAndSave(resultState);
	        					resultCallback.handleResult(res);
	        				}
	        				else
	        				{
	        					resultState = executedState;
	        					this.setStateAndSave(resultState);
	        				}            		
	                	}
	                	else
	                	{
	                		MessageCallback registeredHandler = ReliableMessenger.getInstance().handlers.get(this);
	                		if(registeredHandler != null)
	                		{
	                			// A registered handler that is not a ResultHandler is not called,
	                			// and no state is saved for this 201.
	                			if(registeredHandler instanceof ResultHandler)
	                			{
	                				ResultHandler registeredResultHandler = (ResultHandler) registeredHandler;
	                				HashMap<String, Object> res = registeredResultHandler.parseResult(this, dto);
	                				if(res != null && !res.isEmpty())
	                				{
	                					this.setStateAndSave(resultState);
	                					registeredHandler.onResourcesUpdated(res);
	                				}
	                				else
	                				{
	                					resultState = executedState;
	                					this.setStateAndSave(resultState);
	                				}
	                			}
	                		}
	                		else
	                		{
	                			resultState = executedState;
	                			this.setStateAndSave(resultState);
	                		}
	                	}        			
	        		}
	        	}
        	}

	        break;	
	         
	    // A 204 has no body, so every handler's parseResult receives a null DTO; the rest mirrors
	    // the 201 handler chain.
	    case 204:

            // FORCED_WAIT is set only inside a branch that found a handler; if no handler exists,
            // EXECUTED is saved.
            if(resultCallback != null)
            {
            	resultState = MessageState.FORCED_WAIT;
				HashMap<String, Object> res = resultCallback.parseResult(this, null);
				if(res != null && !res.isEmpty())
				{
					this.setStateAndSave(resultState);
					resultCallback.handleResult(res);
				}
				else
				{
					resultState = executedState;
					this.setStateAndSave(resultState);
				}
            }
        	else
        	{
        		ResultHandler resultHandler = (ResultHandler) this.callback;
        		if(resultHandler != null)
        		{
        			resultState = MessageState.FORCED_WAIT;
        			HashMap<String, Object> res = resultHandler.parseResult(this, null);
    				if(res != null && !res.isEmpty())
    				{
    					this.setStateAndSave(resultState);
    					resultHandler.onResourcesUpdated(res);
    				}
    				else
    				{
    					resultState = executedState;
    					this.setStateAndSave(resultState);
    				}        			
        		}
        		else
        		{
        			resultCallback = ReliableMessenger.getInstance().getCallback(this);
                	if(resultCallback != null)
                	{
                    	resultState = MessageState.FORCED_WAIT;
        				HashMap<String, Object> res = resultCallback.parseResult(this, null);
        				if(res != null && !res.isEmpty())
        				{
        					this.setStateAndSave(resultState);
        					resultCallback.handleResult(res);
        				}
        				else
        				{
        					resultState = executedState;
        					this.setStateAndSave(resultState);
        				}            		
                	}
                	else
                	{
                		MessageCallback registeredHandler = ReliableMessenger.getInstance().handlers.get(this);
                		if(registeredHandler != null)
                		{
                			// As for 201, a registered handler that is not a ResultHandler leaves
                			// the state as send saved it.
                			if(registeredHandler instanceof ResultHandler)
                			{
                				ResultHandler registeredResultHandler = (ResultHandler) registeredHandler;
                            	resultState = MessageState.FORCED_WAIT;
                				HashMap<String, Object> res = registeredResultHandler.parseResult(this, null);
                				if(res != null && !res.isEmpty())
                				{
                					this.setStateAndSave(resultState);
                					registeredHandler.onResourcesUpdated(res);
                				}
                				else
                				{
                					resultState = executedState;
                					this.setStateAndSave(resultState);
                				}
                			}
                		}
                		else
                		{
                			resultState = executedState;
                			this.setStateAndSave(resultState);
                		}
                	}        			
        		}
        	}

	        break;
	        
	    // For 303, description holds the Location header from send and is passed to the handler as
	    // the error text.
	    case 303:
	        if(resultCallback != null)
	        {
	        	resultCallback.onError(this, description);
	        }
	        else
	        {
	        	// If callback is set but is not an ErrorHandler, nothing is reported and the
	        	// registered lookups are skipped.
	        	if(callback != null)
	        	{
	        		if(callback instanceof ErrorHandler)
	        		{
	        			ErrorHandler errorHandler = (ErrorHandler) callback;
	        			errorHandler.reportError(this, description);
	        		}
	        	}
	        	else
	        	{
	                resultCallback = ReliableMessenger.getInstance().getCallback(this);
	                if(resultCallback != null)
	                {
	                	resultCallback.onError(this, description);
	                }
	                else
	                {
	                	MessageCallback registeredHandler = ReliableMessenger.getInstance().handlers.get(this);
	                	if(registeredHandler instanceof ErrorHandler)
	                	{
	                		ErrorHandler registeredErrorHandler = (ErrorHandler) registeredHandler;
	    	                registeredErrorHandler.reportError(this, description);
	                	}
	                }	        		
	        	}
	        }
        	// Every 303 ends in EXECUTED, whether or not a handler was found.
        	resultState = executedState;
        	this.setStateAndSave(resultState);

	        break;	        
	        
	    // Any code other than 200, 201, 204 or 303 throws InvalidResponseCodeException, and no
	    // state is saved.
	    default:
        	throw new InvalidResponseCodeException("The response code returned by the server is invalid. Please check"
        						+ " with the server response for this call", responseCode);
	     }

	}
	


}

/*
 * Outgoing GET message that saves a response body to an app-private file and parses it later for
 * callbacks. send opens a plain connection when the messenger is not initialized, and otherwise a
 * secure one with the app's socket factory. On a 200 it copies the body into a file named from the
 * tag and transaction id; on other codes it reads the error body instead. It then saves the
 * received-by-server state and checks the code. readResponse, called afterwards, handles 204 and
 * 200 by giving the result to the first callback found, choosing forced wait or executed.
 */
package app.message.rest;

import android.content.Context;

import app.message.model.MessageCallback;
import app.message.model.MessageCallback2;
import app.message.model.MessageDataCallback;
import app.message.model.OutMessage;
import app.message.model.StreamHandler;
import app.message.state.MessageState;
import app.messaging.ReliableMessenger;
import app.util.AppUtils;
import com.google.gson.Gson;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.torrarex.android.simplyreliable.exception.BadResponseException;
import com.torrarex.android.simplyreliable.exception.GetMessageResponseFileStorageException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.BadRequestException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.ForbiddenException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.InternalServerErrorException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.InvalidResponseCodeException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.ResourceNotFoundException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.UserUnauthorizedException;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class RestGetMessage extends OutMessage implements Serializable {

	/**
	 * Target type for Gson; when null, a 200 response reaches callbacks as the raw file stream
	 * instead of a decoded object.
	 */
	public Type responseType;
	/**
	 * Assigned only in send's 200 branch; after a 200, readResponse keeps the file while the
	 * message goes to forced wait and deletes it whenever the message goes to executed.
	 */
	public File cacheFile;

	public static final long serialVersionUID = 1L;
	public static final String TAG = RestGetMessage.class.getSimpleName();

	/**
	 * Legacy-callback constructor: the message is persistent and gets its ids at once.
	 */
	public RestGetMessage(RestResource resource, Type responseType, MessageCallback2 callback) {
		this.target = resource;
		this.legacyTransport = callback;
		persistent = true;
		this.responseType = responseType;
		allocateIds();
	}
	
	/**
	 * No-argument form leaves responseType null, so a 200 body is handed over as a stream.
	 */
	public RestGetMessage() {
		this.responseType = null;
		allocateIds();
	}

	@Override
	public void send(String url, HashMap<String, String> headers) throws GetMessageResponseFileStorageException, BadRequestException, ForbiddenException, InternalServerErrorException, InvalidResponseCodeException, ResourceNotFoundException, UserUnauthorizedException, IOException {

		// Both connection paths save this state before checking the code, so it is stored even
		// when checkResponseCode throws.
		MessageState nextState = app.message.state.MessageState.RECEIVED_BY_SERVER;
		// Messenger not initialized: use a plain connection with no custom socket factory.
		if(!ReliableMessenger.getInstance().initialized) {
			HttpURLConnection plainConnection = openConnection(url, headers);
			plainConnection.connect();
			responseCode = plainConnection.getResponseCode();
			if(responseCode == 200) {
				InputStream responseStream = null;

				// The file name pairs the class tag with the transaction id, so each message
				// writes its own file; openFileOutput writes into getFilesDir, which keeps
				// cacheFile pointing at the same file.
				String cacheFileName = TAG + "_" + transactionId;
				cacheFile = new File(ReliableMessenger.getInstance().context.getFilesDir(), cacheFileName);
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = ReliableMessenger.getInstance().context.openFileOutput(cacheFileName, Context.MODE_PRIVATE);
					BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

					responseStream = plainConnection.getInputStream();

					int c;
					// Copies one byte per read call; the buffered stream batches the writes to the
					// file.
					while ((c = responseStream.read()) != -1) {
						bos.write(c);
					}
					bos.flush();
					bos.close();
				} catch (IOException e) {
					// Any IO failure during the copy, including a failure reading from the
					// network, is reported as a storage failure.
					throw new GetMessageResponseFileStorageException("Unable to save the GET message response in the internal file system");
				} finally {
					// Runs on both paths, so the streams are closed even when the copy threw.
					closeQuietly(fileOutputStream);
					closeQuietly(responseStream);
				}
			} else {
				try {
					// For non-200 codes the error body, read with a buffer size of 1024, is stored
					// in contentType; a read failure leaves contentType unchanged.
					contentType = AppUtils.readStreamWithBuffer(plainConnection.getErrorStream(), 1024);
				} catch (IOException e1) {
					// the error body is optional
				}
			}

			// The Location header goes into description and the Content-Type header into charset;
			// ReceivedByServerState later passes charset and contentType to callbacks under those
			// names.
			description = plainConnection.getHeaderField("Location");
			charset = plainConnection.getHeaderField("Content-Type");
			setStateAndSave(nextState);
			try {
				// disconnect sits in finally so the connection is released whether or not
				// checkResponseCode throws.
				checkResponseCode();
			} finally {
				plainConnection.disconnect();
			}
			// Returning here keeps the secure path below from running for the same request.
			return;
		} 

		// Messenger initialized: the secure connection gets the socket factory loaded from the app
		// context before it connects.
		HttpsURLConnection urlConnection = openSecureConnection(url, headers);
		urlConnection.setSSLSocketFactory(AppUtils.loadCertSocketFactoryFromAppContext()); 
		urlConnection.connect();

		responseCode = urlConnection.getResponseCode();
		// Same save-to-file steps as on the plain path.
		if(responseCode == 200) {
			InputStream inputStream = null;
			
			String fileName = TAG + "_" + transactionId;
			cacheFile = new File(ReliableMessenger.getInstance().context.getFilesDir(), fileName);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = ReliableMessenger.getInstance().context.openFileOutput(fileName, Context.MODE_PRIVATE);
				BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

				inputStream = urlConnection.getInputStream();

				int c;
				while ((c = inputStream.read()) != -1) {
					bos.write(c);
				}
				bos.flush();
				bos.close();
			} catch (IOException e) {
				String s = "Unable to save the GET message response in the internal file system";
				throw new GetMessageResponseFileStorageException(s);
			} finally {
				closeQuietly(fileOutputStream);
				closeQuietly(inputStream);
			}
		} else {
			try {
				contentType = AppUtils.readStreamWithBuffer(urlConnection.getErrorStream(), 1024);
			} catch (IOException e1) {
				// the error body is optional
			}
		}
		
		description = urlConnection.getHeaderField("Location");
		charset = urlConnection.getHeaderField("Content-Type");
		// State is saved before the code check, as on the plain path.
		setStateAndSave(nextState);
		try {
			checkResponseCode();
		} finally {
			urlConnection.disconnect();
		}
	}

	/**
	 * Closes a possibly null stream and ignores close failures, so cleanup cannot replace the
	 * outcome already reached.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public String getMethod() {
		return "GET";
	}

	/**
	 * Turns the stored response into a result for one callback: 204 skips the file, 200 opens the
	 * cache file and either decodes JSON with responseType or passes the raw stream, and any other
	 * code throws. A non-empty result map saves forced wait before the callback handles it, while
	 * a null or empty map saves executed. Example: a 200 with responseType set and a legacy
	 * callback returning {id=5} saves FORCED_WAIT and then calls handleResult.
	 */
	@Override
	public void readResponse() throws BadResponseException, GetMessageResponseFileStorageException, InvalidResponseCodeException {

		MessageState nextStateForForcedWait = app.message.state.MessageState.FORCED_WAIT;
		MessageState nextState = app.message.state.MessageState.EXECUTED;
		InputStream inputStream = null;
		@SuppressWarnings("deprecation")
		MessageCallback2 resultCallback = legacyTransport;

		HashMap<String, Object> result = null;
		switch (responseCode) {
		case HttpURLConnection.HTTP_NO_CONTENT:
			// With no body, callbacks parse null; only the legacy transport or a legacy callback
			// registered with the messenger is consulted, not the message's own callback.
			if (resultCallback != null) {
				result = resultCallback.parseResult(this, null);
				if (result != null && !result.isEmpty()) {
					setStateAndSave(nextStateForForcedWait);
					resultCallback.handleResult(result);
				} else {
					setStateAndSave(nextState);
				}
			} else {
				MessageCallback2 registeredCallback = ReliableMessenger.getInstance().getCallback(this);
				if(registeredCallback != null) {
					resultCallback = registeredCallback;
					result = resultCallback.parseResult(this, null);
					if (result != null && !result.isEmpty()) {
						setStateAndSave(nextStateForForcedWait);
						resultCallback.handleResult(result);
					} else {
						setStateAndSave(nextState);
					}
				} else {
					// With no legacy callback at all, the message simply completes as executed.
					setStateAndSave(nextState);
				}
			}
			break;
		case HttpURLConnection.HTTP_OK:
			// cacheFile is assigned only in send's 200 branch, so null here means that branch
			// never ran on this object.
			if(cacheFile == null) {
				throw new GetMessageResponseFileStorageException("File in which the GET response was saved, not found or is corrupt!");	
			}
			try {
				// openFileInput takes only the name and looks in the same files directory that
				// send wrote to.
				inputStream = ReliableMessenger.getInstance().context.openFileInput(cacheFile.getName());
			} catch (FileNotFoundException e) {
				throw new GetMessageResponseFileStorageException("File in which the GET response was saved, not found or is corrupt!");			
			}
			// JSON branch: decode with Gson, then try the legacy transport, then the message's
			// callback as a MessageDataCallback, then the messenger's registered legacy callback,
			// then its handlers map as a MessageDataCallback.
			if(responseType != null) {
				Object jsonObject = null;
				resultCallback = legacyTransport;
				Gson jsonMapper = new Gson();
				InputStreamReader reader = new InputStreamReader(inputStream);
				try {
					// Gson reads straight from the file stream; an IO problem is reported as a
					// storage failure and a shape mismatch as a bad response.
					jsonObject = jsonMapper.fromJson(reader, responseType);
				} catch(JsonIOException e) {
					String s = "Error in reading the json response from the temp file storage, for the GetMessage." +
							"Exception message is " + e;
					throw new GetMessageResponseFileStorageException("File in which the GET response was saved, not found or is corrupt!");
				} catch(JsonSyntaxException e) {
					String s = "Mismatch between the json response and the object type that it needs to be unmarshalled to.Exception message is " + e;
					throw new BadResponseException("Bad json response received from the server");
				} finally {
					// The reader wraps inputStream, so closing it closes the file stream too.
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
				if (resultCallback != null) {
					result = resultCallback.parseResult(this, jsonObject);
					if (result != null && !result.isEmpty()) {
						setStateAndSave(nextStateForForcedWait);
						resultCallback.handleResult(result);
					} else {
						setStateAndSave(nextState);
						cacheFile.delete();
					}
				} else {
					// The message's own callback must be a MessageDataCallback here, or the cast
					// throws ClassCastException.
					MessageDataCallback dataCallback = (MessageDataCallback) callback;
					if(dataCallback != null) {
						result = dataCallback.collectData(this, jsonObject);					
						if (result != null && !result.isEmpty()) {
							setStateAndSave(nextStateForForcedWait);
							dataCallback.onResourcesUpdated(result);
						} else {
							setStateAndSave(nextState);
							cacheFile.delete();
						}
					} else {
						MessageCallback2 registeredCallback = ReliableMessenger.getInstance().getCallback(this);
						if(registeredCallback != null) {
							resultCallback = registeredCallback;
							result = resultCallback.parseResult(this, jsonObject);
							if (result != null && !result.isEmpty()) {
								setStateAndSave(nextStateForForcedWait);
								resultCallback.handleResult(result);
							} else {
								setStateAndSave(nextState);
								cacheFile.delete();
							}
						} else {
							// The handlers map is keyed by the message itself; a found handler
							// must also be a MessageDataCallback.
							MessageCallback registeredHandler = ReliableMessenger.getInstance().handlers.get(this);
							if(registeredHandler != null) {
								dataCallback = (MessageDataCallback) registeredHandler;
								result = dataCallback.collectData(this, jsonObject);					
								if (result != null && !result.isEmpty()) {
									setStateAndSave(nextStateForForcedWait);
									dataCallback.onResourcesUpdated(result);
								} else {
									setStateAndSave(nextState);
									cacheFile.delete();
								}
							} else {
								setStateAndSave(nextState);
								cacheFile.delete();
							}
						}
					}
				}
			} else {
				// Stream branch: callbacks get the open file stream instead of a decoded object,
				// in the same lookup order, with StreamHandler in place of MessageDataCallback.
				if(legacyTransport != null) {
					// resultCallback was set from legacyTransport at the top, so it is non-null here.
					result = resultCallback.parseResult(this, inputStream);
					// The stream is closed after parsing and before handling, so handleResult gets
					// only the map.
					try {
						inputStream.close();
					} catch (IOException e) {	}
					if (result != null && !result.isEmpty()) {
						setStateAndSave(nextStateForForcedWait);
						resultCallback.handleResult(result);
					} else {
						setStateAndSave(nextState);
						cacheFile.delete();
					}
				} else {
					StreamHandler streamHandler = (StreamHandler) callback;
					if(streamHandler != null) {
						result = streamHandler.parseStream(this, inputStream);
						try {
							inputStream.close();
						} catch (IOException e) {	}
						if (result != null && !result.isEmpty()) {
							setStateAndSave(nextStateForForcedWait);
							streamHandler.onResourcesUpdated(result);
						} else {
							setStateAndSave(nextState);
							cacheFile.delete();
						}
					} else {
						MessageCallback2 registeredCallback = ReliableMessenger.getInstance().getCallback(this);
						if(registeredCallback != null) {
							resultCallback = registeredCallback;
							result = resultCallback.parseResult(this, inputStream);
							try {
								inputStream.close();
							} catch (IOException e) {	}
							if (result != null && !result.isEmpty()) {
								setStateAndSave(nextStateForForcedWait);
								resultCallback.handleResult(result);
							} else {
								setStateAndSave(nextState);
								cacheFile.delete();
							}
						} else {
							MessageCallback registeredHandler = ReliableMessenger.getInstance().handlers.get(this);
							if(registeredHandler != null) {
								// A handler found in the map must be a StreamHandler for this cast
								// to succeed.
								streamHandler = (StreamHandler) registeredHandler;
								result = streamHandler.parseStream(this, inputStream);					
								if (result != null && !result.isEmpty()) {
									setStateAndSave(nextStateForForcedWait);
									streamHandler.onResourcesUpdated(result);
								} else {
									setStateAndSave(nextState);
									cacheFile.delete();
								}
							} else {
								setStateAndSave(nextState);
								cacheFile.delete();
							}
						}
					}
				}
			}
			// Runs after every 200 branch; where a branch already closed the stream, this is a
			// second close, which a file input stream allows.
			try {
				inputStream.close();
			} catch (IOException e) {	}
			break;
		default:
			// Any code other than 200 or 204, for example 201, is rejected with the code attached.
			String s = "Unknown status code - " + responseCode + " for message " + this;
			throw new InvalidResponseCodeException("The response code returned by the server is invalid. Please check with the server response for this call", responseCode);
		}
	}
}

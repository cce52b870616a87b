/*
 * Processes a message whose request reached the server by checking the response code and then
 * reading the response, classifying the outcome as success or fail. A fail is reported to the
 * messenger as sent rather than finished. The six HTTP error exceptions also pass the response
 * metadata to the first callback found, in a fixed lookup order. Each path through the try and its
 * catches ends by queueing an out-message-result event with the message and result on the
 * messenger's sender.
 */
package app.message.model;

import com.torrarex.android.simplyreliable.message.resthttp.exception.BadRequestException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.ForbiddenException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.InternalServerErrorException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.InvalidResponseCodeException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.ResourceNotFoundException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.UserUnauthorizedException;

import app.messaging.ReliableMessenger;
import app.message.state.MessageEventType;
import app.message.state.ServerResult;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ReceivedByServerState extends OutMessageState {

	public static final long serialVersionUID = 1L;
	public static final String TAG = ReceivedByServerState.class.getSimpleName();

	public ReceivedByServerState() {
		super(app.message.state.MessageState.RECEIVED_BY_SERVER);
	}
	
	@Override
	public void handle(OutMessage message) {
		
		// set when the server answered with an error code that is passed on to a callback
		boolean finishMsg = false;
		// Stays fail unless every step inside the try returns normally.
		ServerResult result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
		
		try {
			// readResponse runs only if checkResponseCode does not throw, and
			// notifyMessageFinished runs only after both succeed; an InvalidResponseCodeException
			// from either step lands in the same catch.
			message.checkResponseCode();
			message.readResponse();
			ReliableMessenger.getInstance().notifyMessageFinished(message);
			result = ServerResult.RECEIVED_BY_SERVER_AND_SUCCESS;
			finishMsg = false;
		} catch (ResourceNotFoundException e) {
			// Each HTTP error case sets finishMsg so that the response reaches a callback below.
			finishMsg = true;
			result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
			String msg = "Resource not found for url " + message + ". Exception msg is " + e.getMessage();
		}  catch (InternalServerErrorException e) {
			finishMsg = true;
			result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
			String msg = "Internal server error for url " + message + ". Exception msg is " + e.getMessage();
		}  catch (BadRequestException e) {
			finishMsg = true;
			result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
			String msg = "Bad request to server for url " + message + ". Exception msg is " + e.getMessage();
		}  catch (UserUnauthorizedException e) {
			finishMsg = true;
			result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
			String msg = "User unauthorized for url " + message + ". Exception msg is " + e.getMessage();
		}  catch (ForbiddenException e) {
			finishMsg = true;
			result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
			String msg = "User forbidden for url " + message + ". Exception msg is " + e.getMessage();
		}  catch (InvalidResponseCodeException e) {
			finishMsg = true;
			result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
			String msg = "Invalid response code for url " + message + ". Exception msg is " + e.getMessage();
		}  catch (Exception e) {
			// Any other exception still counts as fail, but it is only logged, and no callback is
			// told.
			finishMsg = false;
			result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
			String msg = "Some other exception at the time of sending the message. Exception message is " + e;
			Logger.getLogger(TAG).log(Level.WARNING, msg, e);
		}

		// Both the HTTP error cases and the general case reach this point, so a failed message is
		// reported as sent; a successful one was already reported finished inside the try.
		if(result == ServerResult.RECEIVED_BY_SERVER_AND_FAIL) {
			ReliableMessenger.getInstance().notifyMessageSent(message);
		}

		// Lookup order is the message's legacy transport, then its own callback, then a legacy
		// callback registered with the messenger, then a handler in the messenger's handlers map;
		// only the first non-null one is told.
		if(finishMsg) {
			@SuppressWarnings("deprecation")
			MessageCallback2 legacyCallback = message.legacyTransport;
			if(legacyCallback != null) {
				legacyCallback.notifyResponse(message, message.charset, message.contentType, message.responseCode);
			} else {
				MessageCallback callback = message.callback;
				if(callback != null) {
					callback.onResponseReceived(message, message.charset, message.contentType, message.responseCode);
				} else {
					MessageCallback2 registeredCallback = ReliableMessenger.getInstance().getCallback(message);
					if(registeredCallback != null) {
						registeredCallback.notifyResponse(message, message.charset, message.contentType, message.responseCode);
					} else {
						MessageCallback handler = ReliableMessenger.getInstance().handlers.get(message);
						if(handler != null) {
							handler.onResponseReceived(message, message.charset, message.contentType, message.responseCode);
						}
					}
				}
			}
		}

		// Queued on success and on every caught failure, so the sender learns the result either
		// way.
		MessageEvent resultEvent = new MessageEvent(MessageEventType.OUT_MESSAGE_RESULT);
		resultEvent.state = message;
		resultEvent.result = result;
		ReliableMessenger.getInstance().messageSender.enqueue(resultEvent);
	}
}

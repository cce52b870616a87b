/*
 * Handles an outgoing message in the forced-wait state by reading its stored response again. A
 * normal return counts as success, and any of the three read failures counts as fail. Either way
 * the message is reported finished to the messenger, and an out-message-result event carrying the
 * message and its result is queued on the messenger's sender.
 */
package app.message.model;

import app.message.state.ServerResult;
import com.torrarex.android.simplyreliable.exception.BadResponseException;
import com.torrarex.android.simplyreliable.exception.GetMessageResponseFileStorageException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.InvalidResponseCodeException;

import app.messaging.ReliableMessenger;
import app.message.state.MessageEventType;

public class ForcedWaitState extends OutMessageState {

	public static final long serialVersionUID = 1L;

	public ForcedWaitState() {
		super(app.message.state.MessageState.FORCED_WAIT);
	}

	@Override
	public void handle(OutMessage message) {

		// Fail is the default; only a readResponse that returns without throwing turns it into
		// success.
		ServerResult result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
		try {

			message.readResponse();
			result = ServerResult.RECEIVED_BY_SERVER_AND_SUCCESS;
		} catch (GetMessageResponseFileStorageException e) {
			result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
		} catch (BadResponseException e) {
			result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
		} catch (InvalidResponseCodeException e) {
			result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
		}

		// Finish is reported whatever the result, and before the result event is queued.
		ReliableMessenger.getInstance().notifyMessageFinished(message);
		MessageEvent event = new MessageEvent(MessageEventType.OUT_MESSAGE_RESULT);
		event.state = message;
		event.result = result;
		ReliableMessenger.getInstance().messageSender.enqueue(event);
	}
}

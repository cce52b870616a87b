package app.queue;

import app.util.AppUtils;
import app.messaging.ReliableMessenger;
import app.message.model.MessageCallback;
import app.message.model.MessageCallback2;
import app.message.model.MessageEvent;
import app.message.model.OutMessage;
import app.message.rest.RestResource;
import app.message.state.MessageEventType;
import app.message.state.ServerResult;

import com.torrarex.android.simplyreliable.exception.CreateMultipartGetMsgFileException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.BadRequestException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.ForbiddenException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.InternalServerErrorException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.InvalidResponseCodeException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.ResourceNotFoundException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.UserUnauthorizedException;

import java.io.IOException;
import java.util.HashMap;

/**
 * The class which sends the message to the configured REST server.
 */

public class MessageSender implements Runnable {
  /*A tag to represent the logs on the console for this class*/
  public final static String TAG = MessageSender.class.getSimpleName();
  /*A pointer to the message that is to be sent to the server*/
  public OutMessage message;
  /*The URL of the server where this message is to be sent*/
  public String url;
  /*The headers to be used in the request, if any*/
  public HashMap<String, String> headers;
  
  /*Constructor method that takes in the url and the outgoing message
   * @param message The message that should be sent to the server
   * @param url The URL to which this message needs to be sent
   * @param headers The http headers that need to be used while sending the request
   */
  public MessageSender (OutMessage message, String url, HashMap<String, String> headers) {
    this.message = message;
    this.url = url;    
    this.headers = headers;
  }//end of constructor
  
  /*The overriden run implementation. 
   * Sends the message over the network, waits for a response and reports the result */
  @Override
  public void run() {
    // The result stays a success unless one of the catches below changes it.
    ServerResult result = ServerResult.RECEIVED_BY_SERVER_AND_SUCCESS;
    /*Set when the server answered with an error response that has to be reported to the callbacks*/
    boolean reportResponse = false;
    RestResource target;
    // The target is read under the message's monitor.
    synchronized (this.message) {
      target = this.message.target;
    }
    String uri = AppUtils.concatWithValue(this.url, target);
    
    ReliableMessenger messenger = ReliableMessenger.getInstance();
    try {
      messenger.notifyMessageQueued(this.message);
      
      // Send and response read happen in order. Any exception skips notifyMessageFinished.
      this.message.send(this.url, headers);
      
      this.message.readResponse();
      
      messenger.notifyMessageFinished(this.message);
    } catch (IOException e) {
      String errorText = "IO error in communicating with server for " + uri + ". Exception is " + e;
      // A transport failure reports CANNOT_REACH_SERVER. Only the first callback present is
      // notified, in this order: legacyTransport, callback, registered MessageCallback2, then
      // MessageCallback.
      result = ServerResult.CANNOT_REACH_SERVER;

      if (this.message.legacyTransport != null) {
        this.message.legacyTransport.onSent(this.message);
      } else if (this.message.callback != null) {
        this.message.callback.onMessageCompleted(this.message);
      } else {
        MessageCallback2 registeredCallback = messenger.getCallback(this.message);
        
        if (registeredCallback != null) {
          registeredCallback.onSent(this.message);
        } else {
          MessageCallback handler = messenger.getHandler(this.message);
          if (handler != null) {
            handler.onMessageCompleted(this.message);
          }
        }
      }
    } catch (ResourceNotFoundException e) {
      e.getMessage();
      // An error response from the server counts as a failure, and the response details are
      // reported to callbacks below.
      result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
      reportResponse = true;
    } catch (InternalServerErrorException e) {
      e.getMessage();
      result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
      reportResponse = true;
    } catch (BadRequestException e) {
      e.getMessage();
      result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
      reportResponse = true;
    } catch (UserUnauthorizedException e) {
      e.getMessage();
      result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
      reportResponse = true;
    } catch (ForbiddenException e) {
      e.getMessage();
      result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
      reportResponse = true;
    } catch (CreateMultipartGetMsgFileException e) {
      // This exception counts as a failure and reports no response.
      e.getMessage();
      result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
    } catch (InvalidResponseCodeException e) {
      e.getMessage();
      result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
      reportResponse = true;
    } catch (Exception e) {
      String errorText = "Some other exception at the time of sending the message. Exception message is " + e;

      // Any other exception counts as a server failure but reports no response to callbacks.
      result = ServerResult.RECEIVED_BY_SERVER_AND_FAIL;
    }//end of try
    
    if (result == ServerResult.RECEIVED_BY_SERVER_AND_FAIL) {
      // notifyMessageSent is called only for failed results.
      messenger.notifyMessageSent(this.message);
    }
    
    if (reportResponse) {
      // Same callback precedence as for transport failures. Only one callback gets the method,
      // content type and response code.
      if (this.message.legacyTransport != null) {
        
        this.message.legacyTransport.notifyResponse (this.message, this.message.charset, this.message.contentType, this.message.responseCode);
                                
      } else if (this.message.callback != null) {
        
         this.message.callback.onResponseReceived (this.message, this.message.charset, this.message.contentType, this.message.responseCode);
        
      } else {    
        
          MessageCallback2 registeredCallback = messenger.getCallback(this.message);
          
          if (registeredCallback != null) {
              registeredCallback.notifyResponse(this.message, this.message.charset, this.message.contentType, this.message.responseCode);
          } else {
              MessageCallback handler = messenger.getHandler(this.message);
              if (handler != null) {
                  OutMessage msg = this.message;
                  handler.onResponseReceived(msg, msg.charset, msg.contentType, msg.responseCode); 
              }
          }
      } //end else
    }
    
    // The result is always posted back as an OUT_MESSAGE_RESULT event, whatever the outcome.
    MessageEvent response = new MessageEvent(this.message, MessageEventType.OUT_MESSAGE_RESULT, result);
    messenger.messageSender.enqueue(response);
    
  }//end of run method

}//End of REST client curator class.

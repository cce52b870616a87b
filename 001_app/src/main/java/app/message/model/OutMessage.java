/*
 * Abstract outgoing message that carries a target resource, a state object, a responder and
 * resource/body flags. It persists itself as a serialized blob in a PersistableMessage row keyed
 * by transaction_id. Subclasses provide the HTTP method, send and readResponse; openConnection and
 * openSecureConnection build the request, and checkResponseCode turns failing status codes into
 * exceptions. persistNew must create the row before saveToDatabase can update it, and
 * removeFromDatabase deletes it. State changes go through transitionTo, and removeFromQueue runs
 * the handler of whatever state is current.
 */
package app.message.model;

import com.j256.ormlite.stmt.Where;
import com.torrarex.android.simplyreliable.db.PersistableMessage;
import com.torrarex.android.simplyreliable.exception.BadResponseException;
import com.torrarex.android.simplyreliable.exception.CreateMultipartGetMsgFileException;
import com.torrarex.android.simplyreliable.exception.GetMessageResponseFileStorageException;
import com.torrarex.android.simplyreliable.exception.PersistableMessageReadFailedException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.BadRequestException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.ForbiddenException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.InternalServerErrorException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.InvalidResponseCodeException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.MethodNotAllowedException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.ResourceNotFoundException;
import com.torrarex.android.simplyreliable.message.resthttp.exception.UserUnauthorizedException;

import app.model.BaseModel;
import app.message.rest.RestResource;
import app.message.state.DeliveryOrder;
import app.message.state.MessageState;
import app.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public abstract class OutMessage extends MessageBase implements Serializable {

	public static final long serialVersionUID = 1L;
	public static final String SIMPLE_CLASS_NAME = OutMessage.class.getSimpleName();
	/**
	 * Set by attachResponder; ExecutedState asks it for headers and parameters and hands it the
	 * cache map.
	 */
	public MessageStore responder;
	public MessageCallback callback;
	/**
	 * Holds the keys resource and body: false makes ExecutedState ask the responder for that part,
	 * and true skips it. Both keys are set at construction, so get never returns null for them.
	 */
	public HashMap<String, Boolean> flags;
	public RestResource target = null;
	@Deprecated
	public MessageCallback2 legacyTransport = null;
	public String description;

	public String contentType;
	public String charset;
	public int responseCode;
	
    /**
     * saveToDatabase and removeFromDatabase return at once when false; persistNew does not check
     * it.
     */
    public boolean persistent = false;
    
    
	/**
	 * Replaced with a new object by transitionTo on each change; starts as InitState.
	 */
	public OutMessageState state; 
	
	/**
	 * Starts in InitState with both flags true, so no responder fetch is pending until
	 * attachResponder.
	 */
	public OutMessage() {
		super();
		
		state = new InitState();
		
		new HashMap<String, Object>();
		
		flags = new HashMap<String, Boolean>();
		flags.put("resource", true);
		flags.put("body", true);
	}

	/**
	 * Reads one object from the bytes that saveToDatabase or persistNew wrote. Each stream or
	 * class-loading failure becomes PersistableMessageReadFailedException without the cause, and a
	 * failure to close the streams is ignored. The caller must cast the result.
	 */
	public static Object deserialize(byte[] b) 
										throws PersistableMessageReadFailedException {
		Object ret = null;

		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(bais);
			ret = ois.readObject();
		} catch (StreamCorruptedException corruptObj) {
			throw new PersistableMessageReadFailedException(
					"Error in reading the OutMessage object from the byte stream.");
		} catch (ClassNotFoundException cnfe) {
			throw new PersistableMessageReadFailedException(
					"Error in reading the OutMessage object from the byte stream.");
		} catch (OptionalDataException ode) {
			throw new PersistableMessageReadFailedException(
					"Error in reading the OutMessage object from the byte stream.");
		} catch (IOException e) {
			throw new PersistableMessageReadFailedException(
					"Error in reading the OutMessage object from the byte stream.");
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
				bais.close();
			} catch (IOException e) {
				String msg = "IO Exception in closing object - byte stream. Exception message is " + e;
			}
		}

		return ret;
	}
	
    /**
     * Each state value gets a fresh handler object, and INIT or any value not listed maps to
     * InitState. Nothing is saved here; setStateAndSave adds the save.
     */
    public synchronized void transitionTo(MessageState newState) {
    	if (newState == MessageState.READY_TO_BE_SENT){
    		this.state = new ReadyToSendState();
    	} else if (newState == MessageState.SCHEDULED_FOR_SERVER){
    		this.state = new ScheduledForServerState();
    	} else if (newState == MessageState.RECEIVED_BY_SERVER){
    		this.state = new ReceivedByServerState();
    	} else if (newState == MessageState.FORCED_WAIT){
    		this.state = new ForcedWaitState();
    	} else if (newState == MessageState.DESTROYED){
    		this.state = new DestroyedState();
    	} else if (newState == MessageState.EXECUTED){
    		this.state = new ExecutedState();
    	} else {
    		this.state = new InitState();
    	}
    }
    
    /**
     * Clearing both flags makes ExecutedState fetch headers and body from this responder once
     * dependencies are met; the change is not saved.
     */
    public void attachResponder(MessageStore responder) {
        this.responder = responder;
        this.flags.put("resource", false);
        this.flags.put("body", false);
    }

    /**
     * Saves right after updating; any save failure is dropped, leaving the change in memory only.
     */
    public synchronized void setFlag(String flagName, boolean value) {
    	this.flags.put(flagName, value);
    	
    	try {
			this.saveToDatabase();
		} catch (SQLException e) {
		} catch (IOException e) {
		} catch (PersistableMessageReadFailedException e) {
		}
    }


	/**
	 * Writes the whole object with Java serialization, so every non-transient field must be
	 * serializable. The row must already exist from persistNew; otherwise
	 * PersistableMessageReadFailedException is thrown after serializing.
	 */
	public void saveToDatabase() throws SQLException, IOException, 
		PersistableMessageReadFailedException {
		
		if (!persistent)
			return;

		Where<PersistableMessage, Object> where =
				BaseModel.getWhere(PersistableMessage.class);
		where.eq("transaction_id", this.transactionId);

		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);

			oos.writeObject(this);
			byte[] serializedObj = baos.toByteArray();

			BaseModel baseM = 
					BaseModel.find(PersistableMessage.class, where);

			if (baseM != null){
				PersistableMessage persMessage = 
						(PersistableMessage)baseM;
				
				persMessage.outMessage = serializedObj;


				// The row keeps both the bytes and the live object.
				persMessage.message = this;
				persMessage.update();

			} else {
				throw new PersistableMessageReadFailedException("PersistableMessage with " +
						"transaction id " 
						+ this.transactionId 
						+ " not found in the data store");
			}

		} finally {
			try {
				if (oos != null){
					oos.close();
				}
				
				if (baos != null){
					baos.close();
				}
			} catch (IOException e) {
				String msg = "IO Exception in closing object - byte stream. Exception message is " + e;
			}
		}
	}
	
	/**
	 * A null message fails in MessageDependency before the list changes. Any dependency switches
	 * this message to MESSAGE_DEPENDANCY order, which ExecutedState scans; duplicates are not
	 * checked.
	 */
	public void addDependency(OutMessage msg) {
		MessageDependency dep = new MessageDependency(msg, false);
		this.dependencies.add(dep);
		this.order = DeliveryOrder.MESSAGE_DEPENDANCY;
	}

    public synchronized boolean isResourceReady() {
        return flags.get("resource");
    }

    public abstract String getMethod();
    
	public abstract void send(String protocol, final HashMap<String, String> 
									metaData) throws 
										GetMessageResponseFileStorageException, 
										BadRequestException, 
										ForbiddenException, 
										InternalServerErrorException, 
										InvalidResponseCodeException, 
										ResourceNotFoundException, 
										UserUnauthorizedException, IOException,
										CreateMultipartGetMsgFileException;
	
	
	public abstract void readResponse() throws BadResponseException, 
								GetMessageResponseFileStorageException, 
								InvalidResponseCodeException;
	/**
	 * Joins the URL with target, sets this message's method and stops redirect following, so 3xx
	 * codes reach the caller. Each metaData entry becomes a request header, and null metaData adds
	 * none. No network traffic happens until the caller connects or writes.
	 */
	public final HttpURLConnection openConnection(
			String urlInString, HashMap<String, String> metaData) 
			throws IOException {
		String fullUrl = AppUtils.concatWithValue(urlInString, this.target);
		URL url = new URL(fullUrl);
		HttpURLConnection connection = 
				(HttpURLConnection) url.openConnection();
		connection.setRequestMethod(getMethod());
		connection.setInstanceFollowRedirects(false);

		if (metaData != null) {
			Set<String> metaDataKeySet = metaData.keySet();
			if (metaDataKeySet != null) {
				Iterator<String> keyIterator = metaDataKeySet.iterator();
				String metaKey;
				while (keyIterator.hasNext()) {
					metaKey = keyIterator.next();
					connection.addRequestProperty(metaKey, 
											metaData.get(metaKey));
				}
			}
		}
		
		return connection;
	}
	
	/**
	 * Same as openConnection, but the URL must use https, or the cast to HttpsURLConnection
	 * fails.
	 */
	public final HttpsURLConnection openSecureConnection(
				String urlInString, HashMap<String, String> metaData) 
						throws IOException {
		
		String fullUrl = AppUtils.concatWithValue(urlInString, 
											this.target);
		
		URL url = new URL(fullUrl);
		HttpsURLConnection connection = 
				(HttpsURLConnection) url.openConnection();
		
		connection.setRequestMethod(this.getMethod());
		connection.setInstanceFollowRedirects(false);

		if (metaData != null) {
			Set<String> metaDataKeySet = metaData.keySet();
			if (metaDataKeySet != null){
				Iterator<String> keyIterator = metaDataKeySet.iterator();
				String metaKey;
				while (keyIterator.hasNext()) {
					metaKey = keyIterator.next();
					connection.addRequestProperty(metaKey, 
							metaData.get(metaKey));
				}
			}
		}
		return connection;
	}
	
	/**
	 * Reads the stored responseCode: -1, 500, 400, 401, 403, 404 and 405 each throw their own
	 * exception, and any other code, for example 200, 302 or 502, returns normally. -1 is what
	 * HttpURLConnection.getResponseCode returns when no valid code can be read.
	 */
	public void checkResponseCode() throws InvalidResponseCodeException, 
			UserUnauthorizedException, ForbiddenException, 
			ResourceNotFoundException, MethodNotAllowedException, 
			BadRequestException, InternalServerErrorException {
		
		if (responseCode == -1) {
			throw new InvalidResponseCodeException("The response " +
					"code returned by the server is invalid. Please check " +
					"with the server response for this call", -1);
		} else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
			throw new InternalServerErrorException("There was an error at the server side "
					+ "that prevented the request from being fulfilled");
		} else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
			throw new BadRequestException("Malformed syntax or bad data was sent to "
					+ "the server for url " + target.toString() + ".");
		} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
			throw new UserUnauthorizedException("The call to the url " + target.toString() 
					+ " requires user authentication. Are "
					+ "you authenticated?");
		} else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
			throw new ForbiddenException("The credentials used to call the url " 
					+ target.toString() + ", failed!. Please check the credentials.");
		} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
			throw new ResourceNotFoundException("The resource identified  by the " +
					"url " + target.toString() + ", was not found");
		} else if (responseCode == HttpURLConnection.HTTP_BAD_METHOD) {
			throw new MethodNotAllowedException("The method used for the url " 
					+ target.toString() + " is not right");
		}
	}
	
	/**
	 * Deletes every row whose transaction_id matches; does nothing for a non-persistent message.
	 */
	public void removeFromDatabase() throws SQLException {
		if (!persistent){
			return;
		}

		Where<PersistableMessage, Object> where =
				BaseModel.getWhere(PersistableMessage.class);
		where.eq("transaction_id", this.transactionId);
		BaseModel.remove(PersistableMessage.class, where);
	}

	/**
	 * What happens depends on the current state: ExecutedState destroys the message and releases
	 * its dependants, while DestroyedState does nothing.
	 */
	public void removeFromQueue() {
		state.handle(this);		
	}

	public synchronized OutMessageState getState() {
		return state;
	}
	
	@Override
	public String toString() {
		return AppUtils.concatObjects("OutMessage destined for " +
				"path ", this.target);
	}
	
	/**
	 * Inserts a new row with this object's bytes and transactionId, whatever persistent is. The id
	 * should already be allocated, because later saves and deletes find the row by it.
	 */
	public void persistNew() throws IOException, SQLException {
		
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);

			oos.writeObject(this);
			byte[] serializedObj = baos.toByteArray();
			
			PersistableMessage pm = new PersistableMessage();
			pm.outMessage = serializedObj;
			pm.transactionId = this.transactionId;
			pm.persist();
			
		} finally {
			try {
				if (oos != null){
					oos.close();
				}
				
				if (baos != null){
					baos.close();
				}
			} catch (IOException e) {
				String msg = "IO Exception in closing object - byte stream. Exception message is " + e;
			}
		}
	}
	
	/**
	 * Transition and save run under this message's lock; a failed save is ignored, so the new
	 * state may exist only in memory.
	 */
	public synchronized void setStateAndSave(MessageState state) {
		this.transitionTo(state);
		try {
			this.saveToDatabase();
		} catch (Exception e) {
			String msg = "Error at the time of" +
	    			" updating the state of the message " 
	    			+ this + " in the data" +
	    			" store tothe state " + state;
		}
	}
}

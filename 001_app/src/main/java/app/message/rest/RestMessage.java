/*
 * Base for outgoing REST messages that carry a serializable body, converted to JSON with Gson on
 * request. Readiness needs both the parent's check and a true "body" flag. The constructors set
 * the target resource and a legacy callback, a newer callback, or none; the no-callback form marks
 * the message non-persistent.
 */
package app.message.rest;

import app.message.model.MessageCallback;
import app.message.model.MessageCallback2;
import app.message.model.OutMessage;
import com.google.gson.Gson;

import java.io.Serializable;

public abstract class RestMessage extends OutMessage {

	public Serializable body;

	public static final long serialVersionUID = 1L;

	public RestMessage() {
	}

	public String getBodyJson() {
		Gson jacksonObjectMapper = new Gson();
		String json = null;
		// A null body yields null rather than the JSON text "null".
		if(getBody() != null) {
			json = jacksonObjectMapper.toJson(getBody());
		}
		return json;
	}

	public synchronized Serializable getBody() {
		return body;
	}
	
	@Override
	public synchronized boolean isResourceReady() {

		boolean isReady = super.isResourceReady();
		if(!isReady) {
			return false;
		}

		// The Boolean from flags is unboxed, so the "body" key must be present or this throws
		// NullPointerException.
		return flags.get("body");
	}

	public RestMessage(RestResource resource, MessageCallback2 callback, Serializable body) {
		this.target = resource;
		this.legacyTransport = callback;
		this.persistent = true;
		this.body = body;
	}

	public RestMessage(RestResource resource, MessageCallback callback, Serializable body) {
		this.target = resource;
		this.callback = callback;
		this.persistent = true;
		this.body = body;
	}

	public RestMessage(RestResource resource, Serializable body) {
		this.target = resource;
		this.legacyTransport = null;
		this.persistent = false;
		this.body = body;
	}

}

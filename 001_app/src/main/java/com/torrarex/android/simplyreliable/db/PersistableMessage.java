package com.torrarex.android.simplyreliable.db;

import app.model.BaseModel;
import app.message.model.OutMessage;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * This is the model class that represents a row in the Messages table.
 */
@DatabaseTable(tableName = "sr_messages")
public class PersistableMessage extends BaseModel<PersistableMessage> {

    /**
     * Stores the transaction ID for the message.
     */
    @DatabaseField(columnName = "transaction_id", canBeNull = false)
    public long transactionId;

    /**
     * The object stored as an object input stream in bytes
     */
    @DatabaseField(columnName = "object_stream", canBeNull = false, dataType = DataType.BYTE_ARRAY)
    public byte[] outMessage;

    /**
     * message object that wraps the bytes stored in outMessage
     */
    public OutMessage message;

}

/*
 * Sends plain-text or text-plus-file email over authenticated SMTP. The constructor builds a
 * session for smtp.gmail.com on port 465 through an SSL socket factory, with this object as the
 * Authenticator, so getPasswordAuthentication hands over the stored username and password when
 * Transport logs in. send wraps the body in the inner in-memory ByteArrayDataSource;
 * sendWithAttachment builds a two-part multipart of text and file, and hands off to send when no
 * file is given. Both are synchronized on the instance and read the recipient string by the same
 * comma rule before Transport.send.
 */
package app.mail;

import app.crash.Logger2;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Security;
import java.util.Properties;

import javax.mail.MessagingException;

public class MailSender extends javax.mail.Authenticator {

    /**
     * Read only inside the constructor, so assigning host later does not change where an existing
     * session connects.
     */
    public String host = "smtp.gmail.com";
    public String username;
    public String password;
    public Session session;

    static {
        // Runs once when the class is initialized, so the provider is registered before any
        // constructor builds a session.
        Security.addProvider(new SecurityProvider());
    }

    public MailSender(String username, String password) {
        this.username = username;
        this.password = password;
        Properties properties = new Properties();
        properties.setProperty("mail.transport.protocol", "smtp");
        properties.setProperty("mail.host", host);
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.port", "465");
        properties.put("mail.smtp.socketFactory.port", "465");
        properties.put("mail.smtp.socketFactory.class",
                "javax.net.ssl.SSLSocketFactory");
        properties.put("mail.smtp.socketFactory.fallback", "false");
        properties.setProperty("mail.smtp.quitwait", "false");
        // JavaMail keeps one default Session per process, created by the first call; later calls
        // return that session rather than rebuilding it from these properties.
        session = Session.getDefaultInstance(properties, this);
        new MimeMultipart();
    }

    @Override
    protected javax.mail.PasswordAuthentication getPasswordAuthentication() {
        return new javax.mail.PasswordAuthentication(username, password);
    }

    /**
     * Returns true whenever it returns at all; a bad address or a failed transfer surfaces only as
     * a thrown MessagingException.
     */
    public synchronized boolean send(String subject, String body, String sender, String recipients) throws MessagingException {
        boolean rc = true;

        MimeMessage message = new MimeMessage(session);
        // getBytes uses the platform default charset, and the "text/plain" type given here carries
        // no charset parameter.
        DataHandler bodyPart = new DataHandler(new ByteArrayDataSource(
                body.getBytes(), "text/plain"));
        // The InternetAddress constructor throws AddressException on a malformed sender before
        // anything is sent; the parsed address is used only as the Sender header.
        String fromName = new javax.mail.internet.InternetAddress(sender).toString();

        message.setHeader("Sender", fromName);
        message.setSubject(subject);
        message.setDataHandler(bodyPart);

        // sending to multiple addresses
        if (recipients.indexOf(',') > 0) {
            message.setRecipients(Message.RecipientType.TO
                    , javax.mail.internet.InternetAddress.parse(recipients, true));
        } else {
            message.setRecipients(Message.RecipientType.TO
                    , new javax.mail.Address[]{new javax.mail.internet.InternetAddress(recipients)});
        }
        Transport.send(message);
        return rc;
    }

    public synchronized boolean sendWithAttachment(String subject, String body, String sender, String recipients, File attachment) throws MessagingException {
        // A null file falls back to the plain send and reports true; any failure still arrives as
        // an exception from send.
        if (attachment == null) {
            send(subject, body, sender, recipients);
            return true;
        }

        MimeMessage message = new MimeMessage(session);

        String fromName = new javax.mail.internet.InternetAddress(sender).toString();

        message.setHeader("Sender", fromName);

        message.setSubject(subject);

        // This is the text part of the 2 part message
        MimeBodyPart messageBodyPart = new MimeBodyPart();
        messageBodyPart.setText(body);

        // This is the attachment part
        MimeBodyPart attachmentBodyPart = new MimeBodyPart();
        javax.activation.FileDataSource source = new javax.activation.FileDataSource(attachment);
        attachmentBodyPart.setDataHandler(new DataHandler(source));
        // The attachment is labelled with the file's own name from FileDataSource, without its
        // directory path.
        attachmentBodyPart.setFileName(source.getName());

        // This multipart is needed to merge the two body parts
        MimeMultipart multipart = new MimeMultipart();
        multipart.addBodyPart(messageBodyPart);
        multipart.addBodyPart(attachmentBodyPart);

        // put all message parts in message
        message.setDataHandler(new DataHandler(multipart, multipart.getContentType()));

        synchronized (multipart) {
        }


        // sending to multiple addresses
        if (recipients.indexOf(',') > 0) {
            message.setRecipients(Message.RecipientType.TO
                    , javax.mail.internet.InternetAddress.parse(recipients, true));
        } else {
            message.setRecipients(Message.RecipientType.TO
                    , new javax.mail.Address[]{new javax.mail.internet.InternetAddress(recipients)});
        }

        Transport.send(message);

        String msg = "Email sent successfully!";
        // Only this path logs success; send logs nothing.
        Logger2.log(4, "b", msg);
        return true;

    }

    /**
     * Inner class to act as a JAF datasource for in-memory e-mail content
     */
    public class ByteArrayDataSource implements DataSource {
        /**
         * The array is held by reference, not copied, and each getInputStream call opens a fresh
         * stream over it, so the body can be read more than once.
         */
        public byte[] data; // data
        public String type; // content-type

        /**
         * Create a datasource from a byte array
         */
        public ByteArrayDataSource(byte[] data, String type) {
            super();
            this.data = data;
            this.type = type;
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(data);
        }

        @Override
        public String getContentType() {
            // A null type falls back to the generic binary content type.
            if (type == null)
                return "application/octet-stream";
            else
                return type;
        }

        @Override
        public String getName() {
            return "ByteArrayDataSource";
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            // The source is read-only; any attempt to write through it fails.
            throw new IOException("Not Supported");
        }
    }
}

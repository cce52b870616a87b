/*
 * Holds one file to upload: its name, raw bytes stored as given, and a MIME type that stays null
 * with the two-argument constructor.
 */
package app.network2;

public class FileUpload
{
    public String fileName;
    public byte[] content;
    public String mimeType;

    public FileUpload()
    {
    }

    public FileUpload(String fileName, byte[] content)
    {
        this.fileName = fileName;
        this.content = content;
    }

    public FileUpload(String fileName, byte[] content, String mimeType)
    {
        this.fileName = fileName;
        this.content = content;
        this.mimeType = mimeType;
    }
}

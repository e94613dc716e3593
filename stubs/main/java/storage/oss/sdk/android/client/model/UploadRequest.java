// Stand-in for the storage SDK's upload request: the uploaded object's download address.
package storage.oss.sdk.android.client.model;

/**
 * Stand-in for the storage SDK's upload request model: the object that OssUploader has put, with
 * the address it can be downloaded from. Only the members the library calls.
 */
public class UploadRequest {

    private final String downloadUrl;

    public UploadRequest(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String toString() {
        return "UploadRequest{downloadUrl=" + downloadUrl + "}";
    }
}

// Stand-in for the storage SDK's upload result, which the library only passes on.
package storage.oss.sdk.android.client.model;

/**
 * Stand-in for the storage SDK's upload result model. The library reads none of its members.
 */
public class UploadResult {
}

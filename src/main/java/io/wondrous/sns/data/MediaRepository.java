/*
 * Declares the upload flow. Upload urls are asked for by type, size and mime type, and the file is
 * sent in parts while progress is reported. The multipart upload is then completed from its upload
 * id and part list, and it can later be deleted by that id.
 */
package io.wondrous.sns.data;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.wondrous.sns.data.model.media.UploadMultiPartProgress;
import io.wondrous.sns.util.FileData;

/**
 * Media uploads: upload urls, multipart uploads with their progress, and deletion.
 */
public interface MediaRepository {

    Observable<List<String>> getMediaUrl(String type, int size, String mimeType);

    Observable<String> getMediaThumbnail(String type, String mimeType);

    Flowable<UploadMultiPartProgress> uploadMultiPartMedia(List<String> urls, FileData fileData);

    Flowable<Double> uploadProgress(String url, FileData fileData);

    Observable<String> completeMultiPartUpload(String uploadId, List<String> uploadParts);

    Completable deleteMedia(String uploadId);
}

package edu.telravel.designer.stub;

import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * MediaClient (root /rest/instruments/{instrumentId}/media): the instrument's audio, image and
 * video files, kept with their bytes in the table media (schema-media.sql). Renaming is
 * UpdateController's rename-media, deleting DeleteController's MEDIA type.
 */
@RestController
@RequestMapping("/rest/instruments/{instrumentId}/media")
public class MediaController {

    private final Store store;

    public MediaController(final Store store) {
        this.store = store;
    }

    /** getMediaNvpList: (name, media id) of the instrument's media of one type (A, I or V), by name. */
    @GetMapping("/list/{mediaType}")
    public List<NameValuePair> list(@RequestAttribute(Sessions.USER) final String user,
                                    @PathVariable final int instrumentId, @PathVariable final String mediaType) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return store.jdbc().query("SELECT media_name, media_id FROM media WHERE instrument_id = ? AND media_type = ?"
                + " ORDER BY media_name", (rs, i) -> new NameValuePair(rs.getString(1), rs.getInt(2)), instrumentId, mediaType);
    }

    /** downloadMedia: the stored bytes; 404 when the media is gone. */
    @GetMapping("/{mediaId}")
    public ResponseEntity<byte[]> download(@RequestAttribute(Sessions.USER) final String user,
                                           @PathVariable final int instrumentId, @PathVariable final int mediaId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        byte[] content = store.jdbc().query("SELECT content FROM media WHERE instrument_id = ? AND media_id = ?",
                (rs, i) -> rs.getBytes(1), instrumentId, mediaId).stream().findFirst()
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND,
                        "Media " + mediaId + " is no longer in the database."));
        return ResponseEntity.ok().contentType(MediaType.APPLICATION_OCTET_STREAM).body(content);
    }

    /**
     * uploadMedia: stores the file under its name and type. A name the type already has is
     * refused unless overwriteFlag is set; then its bytes are replaced and its id kept.
     */
    @PostMapping
    public Boolean upload(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                          @RequestParam final boolean overwriteFlag, @RequestParam final String mediaType,
                          @RequestParam final String path, @RequestParam final String fileName,
                          @RequestBody(required = false) final byte[] fileContent) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        if (!List.of("A", "I", "V").contains(mediaType)) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Unknown media type " + mediaType + ".");
        }
        Integer existing = mediaId(instrumentId, mediaType, fileName);
        if (existing != null && !overwriteFlag) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "Media " + fileName + " already exists.");
        }
        if (existing != null) {
            store.jdbc().update("UPDATE media SET file_path = ?, content = ? WHERE instrument_id = ? AND media_id = ?",
                    path, content(fileContent), instrumentId, existing);
        } else {
            store.jdbc().update("INSERT INTO media (instrument_id, media_id, media_type, media_name, file_path, content)"
                    + " SELECT ?, COALESCE(MAX(media_id), 0) + 1, ?, ?, ?, ? FROM media WHERE instrument_id = ?",
                    instrumentId, mediaType, fileName, path, content(fileContent), instrumentId);
        }
        return Boolean.TRUE;
    }

    /** An empty file arrives with no body. */
    private static byte[] content(final byte[] fileContent) {
        return fileContent == null ? new byte[0] : fileContent;
    }

    private Integer mediaId(final int instrumentId, final String mediaType, final String mediaName) {
        return store.jdbc().query("SELECT media_id FROM media WHERE instrument_id = ? AND media_type = ? AND media_name = ?",
                (rs, i) -> rs.getInt(1), instrumentId, mediaType, mediaName).stream().findFirst().orElse(null);
    }
}

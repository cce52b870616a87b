/*
 * Maps video artifacts to the "upvideo" table. It declares no columns of its own, so all fields
 * and behavior come from NsfArtifact, and each constructor forwards its arguments unchanged to the
 * matching NsfArtifact constructor.
 */
package com.torrarex.swal.tm.core;

import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.salesforce.core.NsfArtifact;
import com.torrarex.salesforce.core.NsfArtifactType;
import com.torrarex.salesforce.core.NsfBrand;
import com.torrarex.salesforce.core.NsfMedia;

@DatabaseTable(tableName = "upvideo")
public class UpVideo extends NsfArtifact {

    public UpVideo(long id, int detailClass) {
        super(id, detailClass);
    }

    public UpVideo(int detailClass, long id) {
        super(detailClass, id);
    }

    public UpVideo() {

    }

    public UpVideo(long id, int detailClass, String name, NsfArtifactType sectionType, NsfBrand brand, NsfMedia media) {
        super(id, detailClass, name, sectionType, brand, media);
    }

}

package com.velvedex.common.repository;

/**
 * A region entity (type 13); its name is the region name.
 */
public class BasicRegion extends Entity implements Region {

    protected String regionName = null;

    public BasicRegion() {
        setTypeID(13);
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getName() {
        return regionName;
    }
}

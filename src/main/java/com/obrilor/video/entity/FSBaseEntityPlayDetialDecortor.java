/*
 * Adapts a FSBaseEntity.PlayDetial into a copy whose infohash is the FSDigest.sha1 of the given
 * hash joined with the file name, while the unhashed value is kept in fInfoHash. The copy
 * constructor sets the file name before the hash because setInfohash reads getFilename.
 */
package com.obrilor.video.entity;

import com.obrilor.video.util.FSDigest;

public class FSBaseEntityPlayDetialDecortor extends FSBaseEntity.PlayDetial
{
    /**
     * Holds the value last passed to setInfohash, before it was combined with the file name.
     */
    public String fInfoHash;

    public String getfInfoHash()
    {
        return fInfoHash;
    }

    @Override
    public void setInfohash(String infoHash)
    {
        // String concatenation turns a null file name into the text "null", so a hash set before
        // the file name is combined with that text instead.
        infohash = FSDigest.sha1(infoHash + this.getFilename());

        this.fInfoHash = infoHash;
    }

    public FSBaseEntityPlayDetialDecortor()
    {

    }

    public FSBaseEntityPlayDetialDecortor(FSBaseEntity.PlayDetial detial)
    {
        try
        {
            this.setCodec(detial.getCodec());
            this.setFilename(detial.getFilename());
            this.setFilesize(detial.getFilesize());
            // Must stay after setFilename, or the stored hash would be built from the file name
            // the object had before.
            this.setInfohash(detial.getInfohash());
        }
        catch (Exception e)
        {
            // A failed copy is printed and swallowed, so the object may hold only the fields
            // copied before the error.
            e.printStackTrace();
        }
    }
}

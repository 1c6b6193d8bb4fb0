/*
 * Carries a push response whose content sits in one PushResult object under attr. isOK reports
 * success only by whether attr is present. PushResult is a flat set of public string fields with
 * getters and setters, plus toDebugString for a one-line dump.
 */
package com.obrilor.video.entity;

import java.io.Serializable;

public class FSPushEntity extends FSBaseEntity
{
    /**
     * A fixed serialVersionUID keeps serialized instances readable by builds that keep the same
     * value.
     */
    public static final long serialVersionUID = -6470981815298753260L;
    /**
     * PushResult declares its own serialVersionUID, so its serialized form is versioned apart from
     * the outer entity.
     */
    public static class PushResult implements Serializable
    {
		public static final long serialVersionUID = 227801568795239071L;
		/**
		 * Every field is a String, so numeric-looking values such as num or badge are stored as
		 * text without conversion.
		 */
		public String title;
        public String content;
        public String picture;
        public String i;
        public String m;
        public String s;
        public String flag;
        public String type;
        public String url;
        public String msgid;
        public String t;
        public String num;
        public String badge;
        public String sf;
        public String logo;
        
        /**
         * img has accessors but is left out of toDebugString.
         */
        public String img;
        
        public String getBadge()
        {
            return badge;
        }

        public String getContent()
        {
            return content;
        }

        public String getFlag()
        {
            return flag;
        }

        public String getI()
        {
            return i;
        }

        public String getImg()
        {
            return img;
        }

        public String getLogo()
        {
            return logo;
        }

        public String getM()
        {
            return m;
        }

        public String getMsgid()
        {
            return msgid;
        }

        public String getNum()
        {
            return num;
        }

        public String getPicture()
        {
            return picture;
        }

        public String getS()
        {
            return s;
        }

        public String getSf()
        {
            return sf;
        }

        public String getT()
        {
            return t;
        }

        public String getTitle()
        {
            return title;
        }

        public String getType()
        {
            return type;
        }

        public String getUrl()
        {
            return url;
        }

        public void setBadge(String badge)
        {
            this.badge = badge;
        }

        public void setContent(String content)
        {
            this.content = content;
        }

        public void setFlag(String flag)
        {
            this.flag = flag;
        }

        public void setI(String i)
        {
            this.i = i;
        }

        public void setImg(String img)
        {
            this.img = img;
        }

        public void setLogo(String logo)
        {
            this.logo = logo;
        }

        public void setM(String m)
        {
            this.m = m;
        }

        public void setMsgid(String msgid)
        {
            this.msgid = msgid;
        }

        public void setNum(String num)
        {
            this.num = num;
        }

        public void setPicture(String picture)
        {
            this.picture = picture;
        }

        public void setS(String s)
        {
            this.s = s;
        }

        public void setSf(String sf)
        {
            this.sf = sf;
        }

        public void setT(String t)
        {
            this.t = t;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        /**
         * Joins fields as "name : value" separated by " | ", in an order that differs from
         * declaration order; null fields print as "null". For example, title "Hi" with a null
         * content starts "title : Hi | content : null | ".
         */
        public String toDebugString()
        {
            StringBuilder b = new StringBuilder();

            b.append("title : ").append(this.title).append(" | ");
            b.append("content : ").append(this.content).append(" | ");
            b.append("picture : ").append(this.picture).append(" | ");
            b.append("flag : ").append(this.flag).append(" | ");
            b.append("type : ").append(this.type).append(" | ");
            b.append("url : ").append(this.url).append(" | ");
            b.append("msgid : ").append(this.msgid).append(" | ");
            b.append("t : ").append(this.t).append(" | ");
            b.append("i : ").append(this.i).append(" | ");
            b.append("num : ").append(this.num).append(" | ");
            b.append("m : ").append(this.m).append(" | ");
            b.append("s : ").append(this.s).append(" | ");
            b.append("badge : ").append(this.badge).append(" | ");
            b.append("sf : ").append(this.sf).append(" | ");
            // logo comes last and has no trailing separator.
            b.append("logo : ").append(this.logo);

            return b.toString();
        }
    }
    
    /**
     * Stays null until setAttr is called, which is the state isOK checks.
     */
    public PushResult attr;

    public PushResult getAttr()
    {
        return attr;
    }
    
    /**
     * Checks only that attr is present; a PushResult whose fields are all null still counts as OK.
     */
    @Override
    public boolean isOK()
    {
        return (null != this.attr);
    }

    public void setAttr(PushResult attr)
    {
        this.attr = attr;
    }
}

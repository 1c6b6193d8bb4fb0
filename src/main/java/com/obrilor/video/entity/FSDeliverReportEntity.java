/*
 * Holds a report made of Loading and Monitor entries plus a top-level ua string, exposed as public
 * fields with matching getters and setters and no logic of its own.
 */
package com.obrilor.video.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable report payload; the nested Loading and Monitor classes implement
 * Serializable as well, so the lists must hold serializable list types to serialize.
 */
public class FSDeliverReportEntity implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps streams written with this class readable by builds that keep
	 * the same value.
	 */
	public static final long serialVersionUID = 3707987021515748525L;
	
	/**
	 * Four string fields with plain accessors; nothing checks or derives any of them.
	 */
	public static class Loading implements Serializable
	{
		public String point;
		public String adId;
		public String osver;
		public String client;

		public String getAdId()
		{
			return adId;
		}

		public String getClient()
		{
			return client;
		}

		public String getOsver()
		{
			return osver;
		}

		public String getPoint()
		{
			return point;
		}

		public void setAdId(String adId)
		{
			this.adId = adId;
		}

		public void setClient(String client)
		{
			this.client = client;
		}

		public void setOsver(String osver)
		{
			this.osver = osver;
		}

		public void setPoint(String point)
		{
			this.point = point;
		}	
	}

	/**
	 * Five string fields with plain accessors; this ua field is separate from the report-level ua.
	 */
	public static class Monitor implements Serializable
	{
		public String provider;
		public String monitorType;
		public String point;
		public String ua;
		public String url;

		public String getMonitorType()
		{
			return monitorType;
		}

		public String getPoint()
		{
			return point;
		}

		public String getProvider()
		{
			return provider;
		}

		public String getUa()
		{
			return ua;
		}

		public String getUrl()
		{
			return url;
		}

		public void setMonitorType(String monitorType)
		{
			this.monitorType = monitorType;
		}
		public void setPoint(String point)
		{
			this.point = point;
		}
		public void setProvider(String provider)
		{
			this.provider = provider;
		}
		
		public void setUa(String ua)
		{
			this.ua = ua;
		}

		public void setUrl(String url)
		{
			this.url = url;
		}
	}
	
	/**
	 * Both lists stay null until their setters are called, because no default list is created.
	 */
	public List<Loading> loadings;
	public List<Monitor> monitors;
	public String ua;
	
	public List<Loading> getLoadings()
	{
		return loadings;
	}

	public List<Monitor> getMonitors()
	{
		return monitors;
	}

	public String getUa()
	{
		return ua;
	}

	public void setLoadings(List<Loading> loadings)
	{
		this.loadings = loadings;
	}

	public void setMonitors(List<Monitor> monitors)
	{
		this.monitors = monitors;
	}

	public void setUa(String ua)
	{
		this.ua = ua;
	}
}

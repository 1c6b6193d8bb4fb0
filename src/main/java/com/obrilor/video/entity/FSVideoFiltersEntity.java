/*
 * Holds a channel name, one Order and a list of Filter objects, with getters and setters.
 */
package com.obrilor.video.entity;

import java.util.ArrayList;
import java.util.List;

public class FSVideoFiltersEntity extends FSBaseEntity
{
    public static final long serialVersionUID = 6297342246498609646L;
    
    public String channel;
    public Order orders;
    /**
     * Starts as an empty list, so getFilters returns non-null until setFilters is given null;
     * orders has no default and starts null.
     */
    public List<Filter> filters = new ArrayList<Filter>();

    public String getChannel()
    {
        return channel;
    }

    public List<Filter> getFilters()
    {
        return filters;
    }

    public Order getOrders()
    {
        return orders;
    }

    public void setChannel(String channel)
    {
        this.channel = channel;
    }

    public void setFilters(List<Filter> filters)
    {
        this.filters = filters;
    }

    public void setOrders(Order orders)
    {
        this.orders = orders;
    }
}

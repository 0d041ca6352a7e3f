package com.ibm.cf.dao.common.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;

/**
 * This class is to wrap a generic list of JAXB elements that don't have a
 * common parent such that they can be marshalled into
 * an XML string.
 *
 * @param <T>
 */
public class GenericList<T>
{
    /**
     * A list generic JAXB elements
     */
    private List<T> objects;

    /**
     * Constructor
     */
    public GenericList()
    {
        // The no-argument constructor starts with an empty list, so getObjects() never returns
        // null for it.
        objects = new ArrayList<T>();
    }

    /**
     * Overriden Constructor
     * 
     * @param objects
     *            List of JAXB elements
     */
    public GenericList(List<T> objects)
    {
        // Keeps the given list without copying it, and accepts null.
        this.objects = objects;
    }

    /**
     * Annotated means to allow marshalling into an XML string the list of
     * generic JAXB elements.
     * 
     * @return a list of generic JAXB elements
     */
    @XmlAnyElement(lax = true)
    public List<T> getObjects()
    {
        return objects;
    }

}

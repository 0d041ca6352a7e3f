// Stand-in for the analytics repository server's schema type Resource (client side): what every repository object has

package com.spss.repository.schema.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ File.class, Folder.class })
public class Resource {

	protected Title title;
	protected Version version;
	protected ResourceID resourceID;
	protected ResourcePath resourcePath;
	protected CreatedBy createdBy;
	protected CreationDate creationDate;
	protected ModificationDate modificationDate;
	protected ObjectCreationDate objectCreationDate;
	protected ObjectLastModifiedBy objectLastModifiedBy;
	protected ObjectLastModifiedDate objectLastModifiedDate;
	protected List<CustomPropertyValue> customPropertyValue;
	protected List<Description> description;

	public Title getTitle() {
		return title;
	}

	public void setTitle(Title value) {
		this.title = value;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version value) {
		this.version = value;
	}

	public ResourceID getResourceID() {
		return resourceID;
	}

	public void setResourceID(ResourceID value) {
		this.resourceID = value;
	}

	public ResourcePath getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(ResourcePath value) {
		this.resourcePath = value;
	}

	public CreatedBy getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(CreatedBy value) {
		this.createdBy = value;
	}

	public CreationDate getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(CreationDate value) {
		this.creationDate = value;
	}

	public ModificationDate getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(ModificationDate value) {
		this.modificationDate = value;
	}

	public ObjectCreationDate getObjectCreationDate() {
		return objectCreationDate;
	}

	public void setObjectCreationDate(ObjectCreationDate value) {
		this.objectCreationDate = value;
	}

	public ObjectLastModifiedBy getObjectLastModifiedBy() {
		return objectLastModifiedBy;
	}

	public void setObjectLastModifiedBy(ObjectLastModifiedBy value) {
		this.objectLastModifiedBy = value;
	}

	public ObjectLastModifiedDate getObjectLastModifiedDate() {
		return objectLastModifiedDate;
	}

	public void setObjectLastModifiedDate(ObjectLastModifiedDate value) {
		this.objectLastModifiedDate = value;
	}

	public List<CustomPropertyValue> getCustomPropertyValue() {
		if (customPropertyValue == null) {
			customPropertyValue = new ArrayList<>();
		}
		return customPropertyValue;
	}

	public List<Description> getDescription() {
		if (description == null) {
			description = new ArrayList<>();
		}
		return description;
	}
}

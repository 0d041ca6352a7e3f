package com.ibm.cf.contentpack;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB looks up this registry to create instances of the classes in this package when building a
 * context.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.cf.contentpack
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ContentPack }
     * 
     */
    public ContentPack createContentPack() {
        return new ContentPack();
    }

	/**
	 * Factory for the nested wrapper type, so JAXB can create it through the registry.
	 */
	public ContentPack.IndustryUseCases createContentPackIndustryUseCases() {
		return new ContentPack.IndustryUseCases();
	}

	/**
	 * Factory for the innermost nested entry type.
	 */
	public ContentPack.IndustryUseCases.IndustryUseCase createContentPackIndustryUseCasesIndustryUseCase() {
		return new ContentPack.IndustryUseCases.IndustryUseCase();
	}

}

/*
 * Holds one workflow definition: its context, states, actions, their property types, transitions,
 * role authorizations and property forms. JAXB maps the fields straight to XML, while Jackson maps
 * the same data to JSON through the annotated getters and setters. Each list stays null until a
 * setter or the matching add method supplies it. orderWorkflow then sorts every present list in
 * place, and the properties inside each state and action, either by stereotype or by numeric id,
 * so repeated exports come out in a predictable order.
 */
package com.ibm.cf.dao.folio.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Encapsulates an entire workflow. This comprises the states and actions of the workflow, as well as workflow elements such as 
 * role authorizations, transitions, property forms and a context for the workflow.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Workflow")
@XmlType(
	namespace = "http://www.ibm.com/cfm/dao/folio/pojo")
public class Workflow {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
	
	/**
	 * With field access, JAXB reads and writes these fields directly, so the XML element names
	 * come from the field annotations and not from the getters below.
	 */
	@XmlElement(name="Context")
	private GenericType context;
	
	/**
	 * Each list is wrapped in a container element, for example States holding State children; an
	 * empty list still gives the wrapper, while a null list gives nothing.
	 */
	@XmlElementWrapper(name="States")
    @XmlElement(name="State")
    private List<State> states;

	/**
	 * Both property type lists use the same item element name, PropertyType, and are kept apart in
	 * XML only by their wrapper elements.
	 */
	@XmlElementWrapper(name="StatePropertyTypes")
    @XmlElement(name="PropertyType")
    private List<PropertyType> statePropertyTypes;
	
	@XmlElementWrapper(name="Actions")
    @XmlElement(name="Action")
    private List<Action> actions;
	
	@XmlElementWrapper(name="ActionPropertyTypes")
    @XmlElement(name="PropertyType")
    private List<PropertyType> actionPropertyTypes;
	
	@XmlElementWrapper(name="Transitions")
    @XmlElement(name="Transition")
    private List<Transition> transitions;
	
	@XmlElementWrapper(name="RoleAuthorizations")
    @XmlElement(name="RoleAuthorization")
    private List<RoleAuthorization> roleAuthorizations;
	
	@XmlElementWrapper(name="PropertyForms")
    @XmlElement(name="PropertyForm")
    private List<PropertyForm> propertyForms;
	
	/**
	 * These JSON names are chosen separately from the XML names above, so renaming a field in one
	 * mapping does not change the other.
	 */
	@JsonProperty("context")	
	public GenericType getContext() {
		return context;
	}

	@JsonProperty("context")
	public void setContext(GenericType context) {
		this.context = context;
	}

	@JsonProperty("states")
	public List<State> getStates() {
		return states;
	}

	@JsonProperty("states")
	public void setStates(List<State> states) {
		// The given list is stored as is, so later add calls and orderWorkflow sort and grow the
		// caller's own list.
		this.states = states;
	}
	
	public void addState(State state) {
		// The list is created on first use, so a workflow built only through add calls never holds
		// a null list for this element; the getter can still return null before that.
		if (this.states==null) {
			this.states = new ArrayList<State>();
		}
		states.add(state);
	}

	@JsonProperty("statePropertyTypes")
	public List<PropertyType> getStatePropertyTypes() {
		return statePropertyTypes;
	}

	@JsonProperty("statePropertyTypes")
	public void setStatePropertyTypes(List<PropertyType> statePropertyTypes) {
		this.statePropertyTypes = statePropertyTypes;
	}
	
	public void addStatePropertyType(PropertyType statePropertyType) {
		if (this.statePropertyTypes==null) {
			this.statePropertyTypes = new ArrayList<PropertyType>();
		}
		this.statePropertyTypes.add(statePropertyType);
	}

	@JsonProperty("actions")
	public List<Action> getActions() {
		return actions;
	}

	@JsonProperty("actions")
	public void setActions(List<Action> actions) {
		this.actions = actions;
	}
	
	public void addAction(Action action) {
		if (this.actions==null) {
			this.actions = new ArrayList<Action>();
		}
		actions.add(action);
	}

	@JsonProperty("actionPropertyTypes")
	public List<PropertyType> getActionPropertyTypes() {
		return actionPropertyTypes;
	}

	@JsonProperty("actionPropertyTypes")
	public void setActionPropertyTypes(List<PropertyType> actionPropertyTypes) {
		this.actionPropertyTypes = actionPropertyTypes;
	}
	
	public void addActionPropertyType(PropertyType actionPropertyType) {
		if (this.actionPropertyTypes==null) {
			this.actionPropertyTypes = new ArrayList<PropertyType>();
		}
		this.actionPropertyTypes.add(actionPropertyType);
	}

	@JsonProperty("transitions")
	public List<Transition> getTransitions() {
		return transitions;
	}

	@JsonProperty("transitions")
	public void setTransitions(List<Transition> transitions) {
		this.transitions = transitions;
	}
	
	public void addTransition(Transition transition) {
		if (this.transitions==null) {
			this.transitions = new ArrayList<Transition>();
		}
		this.transitions.add(transition);
	}

	@JsonProperty("roleAuthorizations")
	public List<RoleAuthorization> getRoleAuthorizations() {
		return roleAuthorizations;
	}

	@JsonProperty("roleAuthorizations")
	public void setRoleAuthorizations(List<RoleAuthorization> roleAuthorizations) {
		this.roleAuthorizations = roleAuthorizations;
	}
	
	public void addRoleAuthorization(RoleAuthorization roleAuthorization) {
		if (this.roleAuthorizations==null) {
			this.roleAuthorizations = new ArrayList<RoleAuthorization>();
		}
		this.roleAuthorizations.add(roleAuthorization);
	}

	@JsonProperty("propertyForms")
	public List<PropertyForm> getPropertyForms() {
		return propertyForms;
	}

	@JsonProperty("propertyForms")
	public void setPropertyForms(List<PropertyForm> propertyForms) {
		this.propertyForms = propertyForms;
	}
	
	public void addPropertyForm(PropertyForm propertyForm) {
		if (this.propertyForms==null) {
			this.propertyForms = new ArrayList<PropertyForm>();
		}
		this.propertyForms.add(propertyForm);
	}

	/**
	 * This method orders the workflow. A function which takes a boolean flag to sort the Workflow objects by Stereotype; if the flag is false, sort 
	 * by ID.
	 * @param byStereotype - a flag to determine how the Workflow structures are to be sorted
	 */
	public void orderWorkflow(final boolean byStereotype) {
		// Sort the states
		Collections.sort(this.states, new Comparator<State>() {
			// The states list is sorted and looped over without a null check, so it must be set or
			// added to before orderWorkflow is called. Collections.sort is stable, so entries that
			// compare equal keep their existing relative order.
			@Override
			public int compare(State s1, State s2) {
				// The flag is captured from the enclosing method, so one call applies the same key
				// to every list.
				if (byStereotype) {
					// Every state must have a non-null stereotype here, or compareTo throws
					// NullPointerException; strings compare by char code, so upper case sorts
					// before lower case.
					return s1.getStereotype().compareTo(s2.getStereotype());
				} else {
					// A missing id counts as 0, so for ids null, 5 and 0 the null and 0 entries
					// tie and keep their order ahead of 5.
					Long stateOne = s1.getId() != null ? s1.getId() : 0L;
					Long stateTwo = s2.getId() != null ? s2.getId() : 0L;
					return stateOne.compareTo(stateTwo);
				}
		}});
		
		// Sort the state properties
		for (State s: this.states) {
			// The properties of a state are ordered by their type's stereotype or id, not by any
			// value of the property itself, so every property must have a type.
			List<Property> sps = s.getProperties();
			if (sps!=null) {
				Collections.sort(sps, new Comparator<Property>() {
					@Override
					public int compare(Property sp1, Property sp2) {
						if (byStereotype) {
							String spOne = sp1.getType().getStereotype();
							String spTwo = sp2.getType().getStereotype();
							return spOne.compareTo(spTwo);
						} else {
							Long sptOne = sp1.getType().getId() != null ? sp1.getType().getId() : 0L;
							Long sptTwo = sp2.getType().getId() != null ? sp2.getType().getId() : 0L;
							return sptOne.compareTo(sptTwo);
						}
				}});
			}
		}
		
		// Sort the state property types
		if (this.statePropertyTypes!=null) {
			// Unlike states, this list is skipped when null, so a workflow without state property
			// types can still be ordered.
			Collections.sort(this.statePropertyTypes, new Comparator<PropertyType>() {
				@Override
				public int compare(PropertyType spt1, PropertyType spt2) {
					if (byStereotype) {
						return spt1.getStereotype().compareTo(spt2.getStereotype());
					} else {
						Long sptOne = spt1.getId() != null ? spt1.getId() : 0L;
						Long sptTwo = spt2.getId() != null ? spt2.getId() : 0L;
						return sptOne.compareTo(sptTwo);
					}
			}});
		}
		
		// Sort the actions
		if (this.actions!=null) {
		// Sorting the actions and then the properties of each action both sit inside this null
		// guard.
		Collections.sort(this.actions, new Comparator<Action>() {
			@Override
			public int compare(Action action1, Action action2) {
				if (byStereotype) {
					return action1.getStereotype().compareTo(action2.getStereotype());
				} else {
					Long actionOne = action1.getId() != null ? action1.getId() : 0L;
					Long actionTwo = action2.getId() != null ? action2.getId() : 0L;
					return actionOne.compareTo(actionTwo);
				}
		}});
		
		// Sort the action properties
		for (Action a: this.actions) {
			List<Property> aps = a.getProperties();
			if (aps!=null) {
				// This comparator repeats the state property key: the type's stereotype, or the
				// type's id with null read as 0.
				Collections.sort(aps, new Comparator<Property>() {
					@Override
					public int compare(Property ap1, Property ap2) {
						if (byStereotype) {
							String apOne = ap1.getType().getStereotype();
							String apTwo = ap2.getType().getStereotype();
							return apOne.compareTo(apTwo);
						} else {
							Long sptOne = ap1.getType().getId() != null ? ap1.getType().getId() : 0L;
							Long sptTwo = ap2.getType().getId() != null ? ap2.getType().getId() : 0L;
							return sptOne.compareTo(sptTwo);
						}
				}});
			}
		}
		
		}

		// Sort the action property types
		if (this.actionPropertyTypes!=null) {
			// Action property types are sorted apart from state property types, even though the
			// same PropertyType type fills both lists.
			Collections.sort(this.actionPropertyTypes, new Comparator<PropertyType>() {
				@Override
				public int compare(PropertyType apt1, PropertyType apt2) {
					if (byStereotype) {
						return apt1.getStereotype().compareTo(apt2.getStereotype());
					} else {
						Long aptOne = apt1.getId() != null ? apt1.getId() : 0L;
						Long aptTwo = apt2.getId() != null ? apt2.getId() : 0L;
						return aptOne.compareTo(aptTwo);
					}
			}});
		}
		
		// Sort the transitions
		if (this.transitions!=null) {
		Collections.sort(this.transitions, new Comparator<Transition>() {
			@Override
			public int compare(Transition transition1, Transition transition2) {
				if (byStereotype) {
					// The key joins the from and to stereotypes with no separator, so "A" to "BC"
					// and "AB" to "C" both give "ABC" and tie, and the stable sort keeps their
					// current order. Both ends of every transition need non-null stereotypes.
					String transitionOne = transition1.getFrom().getStereotype().concat(transition1.getTo().getStereotype());
					String transitionTwo = transition2.getFrom().getStereotype().concat(transition2.getTo().getStereotype());
					return transitionOne.compareTo(transitionTwo);
				} else {
					// In id mode only the transition's own id is used, never the ids of its end
					// states.
					Long transitionOne = transition1.getId() != null ? transition1.getId() : 0L;
					Long transitionTwo = transition2.getId() != null ? transition2.getId() : 0L;
					return transitionOne.compareTo(transitionTwo);
				}
		}});
		
		}

		// Sort the role authorizations
		if (this.roleAuthorizations!=null) {
		Collections.sort(this.roleAuthorizations, new Comparator<RoleAuthorization>() {
			@Override
			public int compare(RoleAuthorization roleAuth1, RoleAuthorization roleAuth2) {
				if (byStereotype) {
					// The role string goes first, so authorizations group by role and then by
					// action stereotype; a null role or action throws NullPointerException.
					String roleAuthOne = roleAuth1.getRole().concat(roleAuth1.getAction().getStereotype());
					String roleAuthTwo = roleAuth2.getRole().concat(roleAuth2.getAction().getStereotype());
					return roleAuthOne.compareTo(roleAuthTwo);
				} else {
					// Entries without an id all sort as 0, ahead of any positive id, and keep
					// their order among themselves.
					Long roleAuthOne = roleAuth1.getId() != null ? roleAuth1.getId() : 0L;
					Long roleAuthTwo = roleAuth2.getId() != null ? roleAuth2.getId() : 0L;
					return roleAuthOne.compareTo(roleAuthTwo);
				}
		}});
		}
	}
}

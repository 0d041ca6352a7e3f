package com.ibm.cf.analysisdirector;

import com.ibm.cf.analysis.message.InteractiveAcknowledgement;

/**
 * This Flow Context is the parent class of the contexts used by the AnalysisRequestFlow and the AnalysisResponseFlow 
 * to pass data between Actions.
 * 
 */
public abstract class FlowContext {

	/**
	 * Reply destination for interactive requests; the request receiver sets it from the request
	 * before the flow runs.
	 */
	private String responseEndpoint;
	/**
	 * For interactive requests, set to the JMS message id of the incoming request.
	 */
	private String conversationId;
	private InteractiveAcknowledgement interactiveAck;
	private State errorState;
	private String errorReason;

	/**
	 * Outcome of a flow; the message receivers move a message to the error queue only on FAILURE.
	 */
	public enum State {
		/** The operation completed successfully */
		SUCCESS,

		/** The operation partially completed */
		PARTIAL_SUCCESS,

		/** The operation failed */
		FAILURE
	}

	public String getResponseEndpoint() { return responseEndpoint; }
	public void setResponseEndpoint(String responseEndpoint) {this.responseEndpoint = responseEndpoint; }
	public String getConversationId() { return conversationId; }
	public void setConversationId(String conversationId) { this.conversationId = conversationId; }
	public InteractiveAcknowledgement getInteractiveAck() {	return interactiveAck; }
	public void setInteractiveAck(InteractiveAcknowledgement interactiveAck) { this.interactiveAck = interactiveAck; }
	public State getErrorState() { return errorState; }
	public void setErrorState(State errorState) { this.errorState = errorState; }
	public String getErrorReason() { return errorReason; }
	public void setErrorReason(String errorReason) { this.errorReason = errorReason;}
	
}

// Stand-in for the queue manager client's PCFAgent: the queue manager is the JMS broker of this JVM with that
// name; its queues are the broker's queues. Lists queue names and creates local queues.
package com.ibm.mq.pcf;

import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.constants.MQConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQQueue;

public class PCFAgent {

	private final BrokerService broker;

	/**
	 * Looks up an embedded broker in this JVM by name, where PCFAgent connects to a real queue
	 * manager.
	 */
	public PCFAgent(String queueManagerName) throws MQException {
		broker = BrokerRegistry.getInstance().lookup(queueManagerName);
		if (broker == null || !broker.isStarted()) {
			throw new MQException(MQConstants.MQCC_FAILED, MQConstants.MQRC_Q_MGR_NAME_ERROR, queueManagerName);
		}
	}

	/** Runs one command; the answer is one message: a header, then the parameters of the answer. */
	public MQMessage[] send(int command, PCFParameter[] parameters) throws Exception {
		String name = null;
		int type = MQConstants.MQQT_ALL;
		for (PCFParameter p : parameters) {
			if (p.getParameter() == MQConstants.MQCA_Q_NAME) {
				name = ((String) p.getValue()).trim();
			} else if (p.getParameter() == MQConstants.MQIA_Q_TYPE) {
				type = (Integer) p.getValue();
			}
		}
		List<Object> answer = new ArrayList<>();
		int reason = MQConstants.MQRC_NONE;
		TreeSet<String> queues = new TreeSet<>();
		for (ActiveMQDestination d : broker.getBroker().getDestinations()) {
			if (d.isQueue() && !d.isTemporary()) {
				queues.add(d.getPhysicalName());
			}
		}
		if (command == MQConstants.MQCMD_INQUIRE_Q_NAMES && name != null) {
			// every queue is a local queue; a trailing '*' matches any ending
			List<String> names = new ArrayList<>();
			if (type == MQConstants.MQQT_ALL || type == MQConstants.MQQT_LOCAL) {
				for (String q : queues) {
					if (name.endsWith("*") ? q.startsWith(name.substring(0, name.length() - 1)) : q.equals(name)) {
						names.add(q);
					}
				}
			}
			answer.add(new MQCFSL(MQConstants.MQCACF_Q_NAMES, names.toArray(new String[0])));
		} else if (command == MQConstants.MQCMD_CREATE_Q && name != null && type == MQConstants.MQQT_LOCAL) {
			if (queues.contains(name)) {
				reason = MQConstants.MQRCCF_OBJECT_ALREADY_EXISTS;
			} else {
				broker.getDestination(new ActiveMQQueue(name));
			}
		} else {
			reason = MQConstants.MQRCCF_COMMAND_FAILED;
		}
		MQMessage message = new MQMessage();
		message.writeObject(new MQCFH(command, reason == MQConstants.MQRC_NONE ? MQConstants.MQCC_OK
				: MQConstants.MQCC_FAILED, reason, answer.size()));
		for (Object item : answer) {
			message.writeObject(item);
		}
		return new MQMessage[] { message };
	}

	public void disconnect() throws MQException {
	}
}

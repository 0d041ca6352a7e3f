// Stand-in for the queue manager client's MQConstants: the command, parameter and reason codes in use here.
package com.ibm.mq.constants;

public interface MQConstants {

	int MQCC_OK = 0;
	int MQCC_FAILED = 2;

	int MQCMD_CREATE_Q = 11;
	int MQCMD_INQUIRE_Q_NAMES = 18;

	int MQIA_Q_TYPE = 20;
	int MQCA_Q_NAME = 2016;
	int MQCACF_Q_NAMES = 3011;

	int MQQT_LOCAL = 1;
	int MQQT_ALL = 1001;

	int MQRC_NONE = 0;
	int MQRC_Q_MGR_NAME_ERROR = 2058;
	int MQRCCF_COMMAND_FAILED = 3008;
	int MQRCCF_OBJECT_ALREADY_EXISTS = 4001;
}

package com.ibm.cf.common.util;

import com.ibm.icu.text.SimpleDateFormat;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

// XML dates use the same yyyy-MM-dd pattern as CFDateSerializer and CFDateDeserializer, so both
// formats agree.
public class DateFormatterAdapter extends XmlAdapter<String, Date> {
        
        /**
         * One formatter instance per adapter; SimpleDateFormat keeps mutable state, so an adapter
         * instance must not be shared across threads.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 

        @Override
        public Date unmarshal(String v) throws Exception {
            // A string that does not match yyyy-MM-dd makes parse throw, and the exception goes
            // back to JAXB.
            return dateFormat.parse(v);
        }

        @Override
        public String marshal(Date v) throws Exception {
            // Only the date is written, so any time of day in v is dropped.
            return dateFormat.format(v);
        }
}

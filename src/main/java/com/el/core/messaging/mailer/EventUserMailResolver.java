/*
 * Maps an event user to the mail address the mailer sends to.
 */
package com.el.core.messaging.mailer;

import com.el.core.messaging.domain.EventUser;

public interface EventUserMailResolver {

    String mailAddressOf(EventUser user);

}

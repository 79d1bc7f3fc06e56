CREATE TABLE message (
    locale VARCHAR(32) NOT NULL,
    message_key VARCHAR(255) NOT NULL,
    message VARCHAR(4000),
    last_updated TIMESTAMP,
    tenant VARCHAR(64),
    PRIMARY KEY (locale, message_key)
);

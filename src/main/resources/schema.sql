-- The library's tables (MySQL; H2 runs it in MODE=MySQL).

CREATE TABLE api_key (
  id BIGINT NOT NULL PRIMARY KEY,
  type VARCHAR(32) NOT NULL,
  principal_id BIGINT NOT NULL
);

CREATE TABLE loyalty_source (
  source_id VARCHAR(64) NOT NULL PRIMARY KEY,
  principal_id BIGINT NOT NULL
);

CREATE TABLE terminal (
  terminal_id VARCHAR(64) NOT NULL PRIMARY KEY,
  principal_id BIGINT NOT NULL
);

CREATE TABLE terminal_sync_log (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  venue_id BIGINT NOT NULL,
  sync_datetime DATETIME NOT NULL,
  api_version VARCHAR(32),
  source VARCHAR(64),
  build_version VARCHAR(32)
);

CREATE TABLE terminal_offline (
  venue_id BIGINT NOT NULL PRIMARY KEY,
  offline_datetime DATETIME NOT NULL
);

CREATE TABLE client (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255)
);

CREATE TABLE country (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255)
);

CREATE TABLE contact (
  id BIGINT NOT NULL PRIMARY KEY
);

CREATE TABLE person (
  id BIGINT NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  company VARCHAR(255),
  city_id INT NOT NULL DEFAULT 0,
  date_of_birth DATE,
  gender VARCHAR(16),
  marital_status VARCHAR(32),
  occupation VARCHAR(32),
  contact_id BIGINT
);

CREATE TABLE address (
  id BIGINT NOT NULL PRIMARY KEY,
  contact_id BIGINT NOT NULL,
  country_id INT NOT NULL,
  city_id INT NOT NULL,
  neighborhood_id INT,
  street_name VARCHAR(255),
  building_number INT,
  unit VARCHAR(32),
  default_address BOOLEAN NOT NULL DEFAULT FALSE,
  confirmed BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE email (
  id BIGINT NOT NULL PRIMARY KEY,
  contact_id BIGINT NOT NULL,
  email_address VARCHAR(255) NOT NULL,
  default_email BOOLEAN NOT NULL DEFAULT FALSE,
  confirmed BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE phone (
  id BIGINT NOT NULL PRIMARY KEY,
  contact_id BIGINT NOT NULL,
  country_id INT NOT NULL,
  number BIGINT NOT NULL,
  extension INT,
  default_number BOOLEAN NOT NULL DEFAULT FALSE,
  confirmed BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE guest (
  id BIGINT NOT NULL PRIMARY KEY,
  client_id BIGINT NOT NULL,
  person_id BIGINT NOT NULL,
  guest_since DATE,
  attribute1 BOOLEAN NOT NULL DEFAULT FALSE,
  attribute2 BOOLEAN NOT NULL DEFAULT FALSE,
  attribute3 BOOLEAN NOT NULL DEFAULT FALSE,
  attribute4 BOOLEAN NOT NULL DEFAULT FALSE,
  attribute5 BOOLEAN NOT NULL DEFAULT FALSE,
  attribute6 BOOLEAN NOT NULL DEFAULT FALSE,
  attribute7 BOOLEAN NOT NULL DEFAULT FALSE,
  attribute8 BOOLEAN NOT NULL DEFAULT FALSE,
  create_timestamp DATETIME,
  update_timestamp DATETIME,
  update_source BIGINT,
  loyalty_membership_id VARCHAR(64),
  duplicate BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE guest_comment (
  id BIGINT NOT NULL PRIMARY KEY,
  guest_id BIGINT NOT NULL,
  code VARCHAR(32),
  comment VARCHAR(1024),
  private_comment BOOLEAN NOT NULL DEFAULT FALSE,
  principal_id BIGINT NOT NULL,
  comment_timestamp DATETIME NOT NULL,
  create_timestamp DATETIME NOT NULL,
  update_timestamp DATETIME NOT NULL
);

CREATE TABLE guest_preference (
  id BIGINT NOT NULL PRIMARY KEY,
  client_id BIGINT NOT NULL,
  person_id BIGINT NOT NULL,
  preference VARCHAR(255)
);

CREATE TABLE restaurant (
  id BIGINT NOT NULL PRIMARY KEY,
  client_id BIGINT NOT NULL,
  name VARCHAR(255),
  property VARCHAR(255)
);

CREATE TABLE outlet (
  id BIGINT NOT NULL PRIMARY KEY,
  client_id BIGINT NOT NULL,
  name VARCHAR(255),
  capacity INT NOT NULL DEFAULT 0
);

CREATE TABLE property (
  id BIGINT NOT NULL PRIMARY KEY,
  venue_id BIGINT NOT NULL,
  name VARCHAR(255),
  value VARCHAR(1024),
  distribution_level VARCHAR(16)
);

CREATE TABLE host (
  id BIGINT NOT NULL PRIMARY KEY,
  outlet_id BIGINT NOT NULL,
  name VARCHAR(255)
);

CREATE TABLE layout (
  id BIGINT NOT NULL PRIMARY KEY,
  venue_id BIGINT NOT NULL,
  name VARCHAR(255),
  start_date DATE,
  end_date DATE,
  update_timestamp DATETIME,
  update_source BIGINT
);

CREATE TABLE outlet_comment (
  id BIGINT NOT NULL PRIMARY KEY,
  outlet_id BIGINT NOT NULL,
  comment VARCHAR(1024),
  update_timestamp DATETIME,
  update_source BIGINT
);

CREATE TABLE concierge_company (
  id BIGINT NOT NULL PRIMARY KEY,
  client_id BIGINT NOT NULL,
  name VARCHAR(255),
  update_timestamp DATETIME,
  update_source BIGINT
);

CREATE TABLE visit (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  venue_id BIGINT NOT NULL,
  client_id BIGINT NOT NULL,
  person_id BIGINT NOT NULL,
  visit_time DATETIME NOT NULL,
  covers INT NOT NULL,
  status VARCHAR(16) NOT NULL,
  total_spend DECIMAL(10,2),
  update_timestamp DATETIME,
  update_source BIGINT
);

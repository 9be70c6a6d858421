-- 学生画像主库（master）。启动时执行，可重复执行。
CREATE TABLE IF NOT EXISTS access (
  access_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  access_address VARCHAR(128),
  access_time DATETIME,
  access_event VARCHAR(64),
  card_number VARCHAR(64),
  group_name VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS affinity_score (
  id INT AUTO_INCREMENT PRIMARY KEY,
  schooluser_id VARCHAR(64),
  name VARCHAR(64),
  count INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS capacity (
  id INT AUTO_INCREMENT PRIMARY KEY,
  capacity_name VARCHAR(32),
  units VARCHAR(32),
  date_time DATETIME,
  schooluser_id VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS city (
  id INT AUTO_INCREMENT PRIMARY KEY,
  city_name VARCHAR(64),
  city_code VARCHAR(16),
  province_code INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS cold_water (
  id INT AUTO_INCREMENT PRIMARY KEY,
  data_time VARCHAR(16),
  dom VARCHAR(32),
  total_money DOUBLE,
  total_power DOUBLE
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS colleges_info (
  id INT AUTO_INCREMENT PRIMARY KEY,
  colleges_name VARCHAR(64),
  colleges_addr VARCHAR(128),
  colleges_desc VARCHAR(255),
  student_name INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS consume (
  id INT AUTO_INCREMENT PRIMARY KEY,
  id_card VARCHAR(64),
  consume_address VARCHAR(128),
  consume_event VARCHAR(64),
  consume_amount VARCHAR(32),
  consume_time DATETIME,
  org_name VARCHAR(128)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS coord (
  id INT AUTO_INCREMENT PRIMARY KEY,
  address VARCHAR(128),
  longitude DOUBLE,
  latitude DOUBLE
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS dorm (
  id INT AUTO_INCREMENT PRIMARY KEY,
  school VARCHAR(64),
  build VARCHAR(32),
  floors VARCHAR(16),
  dom VARCHAR(32),
  electric_meter_id VARCHAR(64),
  electric_room_id VARCHAR(64),
  electric_meter_name VARCHAR(64),
  water_meter_id VARCHAR(64),
  water_room_id VARCHAR(64),
  water_meter_name VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS electricity (
  id INT AUTO_INCREMENT PRIMARY KEY,
  date_time VARCHAR(16),
  dom VARCHAR(32),
  total_money DOUBLE,
  total_power DOUBLE
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS facediscern (
  faceDiscern_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  faceDiscern_address VARCHAR(128),
  faceDiscern_time DATETIME,
  faceDiscern_event VARCHAR(64),
  shooluser_id VARCHAR(64),
  faceDiscern_type VARCHAR(32),
  faceRecord_type VARCHAR(32),
  dorm_number VARCHAR(32),
  name VARCHAR(64),
  picture_scene MEDIUMTEXT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS forewarning (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64),
  student_id VARCHAR(64),
  profession_name VARCHAR(128),
  clazz VARCHAR(128),
  date_time DATETIME,
  warning_reason VARCHAR(64),
  remark VARCHAR(255),
  schooluser_id VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS hotwater (
  hotWater_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  hotWater_address VARCHAR(64),
  hotWater_time DATETIME,
  hotWater_event VARCHAR(64),
  card_number VARCHAR(64),
  hotwater_amount VARCHAR(32)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS login_user (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user_name VARCHAR(64) UNIQUE,
  pass_word VARCHAR(128)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS new_schooluser (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  id_card VARCHAR(32),
  card_number VARCHAR(64),
  student_id VARCHAR(64),
  name VARCHAR(64),
  gender VARCHAR(8),
  grade VARCHAR(8),
  identity_type VARCHAR(8),
  address VARCHAR(255),
  origin_place VARCHAR(255),
  graduated_school VARCHAR(128),
  college VARCHAR(128),
  profession VARCHAR(128),
  clazz VARCHAR(128),
  nation VARCHAR(32),
  head_image TEXT,
  province VARCHAR(16),
  city VARCHAR(16),
  birthday VARCHAR(16),
  build VARCHAR(32),
  floors VARCHAR(16),
  dorm_number VARCHAR(32)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS old_schooluser (
  id INT AUTO_INCREMENT PRIMARY KEY,
  card_number VARCHAR(64),
  serial_number VARCHAR(64),
  name VARCHAR(64),
  gender VARCHAR(8),
  head_image TEXT,
  identity_type VARCHAR(8),
  grade VARCHAR(8),
  campus VARCHAR(64),
  dorm_number VARCHAR(32),
  nation VARCHAR(32),
  graduated_school VARCHAR(128),
  address VARCHAR(255),
  college VARCHAR(128),
  profession VARCHAR(128),
  clazz VARCHAR(128),
  id_card VARCHAR(32),
  organization VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS province (
  id INT AUTO_INCREMENT PRIMARY KEY,
  province_code VARCHAR(16),
  province_name VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS second_floor_canteen (
  id INT AUTO_INCREMENT PRIMARY KEY,
  order_id VARCHAR(64),
  window_number VARCHAR(32),
  payment_amount DOUBLE,
  time_payment VARCHAR(32),
  state_payment VARCHAR(32),
  mode_payment VARCHAR(32)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS second_floor_shop_name (
  id INT AUTO_INCREMENT PRIMARY KEY,
  window_number VARCHAR(32),
  shop_name VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS stall (
  id INT AUTO_INCREMENT PRIMARY KEY,
  address VARCHAR(128),
  name VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS struct_of_people_in_school (
  id INT AUTO_INCREMENT PRIMARY KEY,
  total_num INT,
  staff_num INT,
  sutdent_num INT,
  other_staff_num INT,
  other_num INT
) DEFAULT CHARSET = utf8mb4;

INSERT IGNORE INTO struct_of_people_in_school (id, total_num, staff_num, sutdent_num, other_staff_num, other_num) VALUES (1, 0, 0, 0, 0, 0);

CREATE TABLE IF NOT EXISTS student_sheet (
  id INT AUTO_INCREMENT PRIMARY KEY,
  id_card VARCHAR(32),
  student_id VARCHAR(64),
  name VARCHAR(64),
  college VARCHAR(128),
  profession VARCHAR(128),
  clazz VARCHAR(128)
) DEFAULT CHARSET = utf8mb4;

-- 开学日期：cfg_key term_start，cfg_value 形如 2024-2-26
CREATE TABLE IF NOT EXISTS tb_config (
  id INT AUTO_INCREMENT PRIMARY KEY,
  cfg_key VARCHAR(64),
  cfg_value VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS v_dzxxzlb (
  dzbh VARCHAR(64),
  dzzh VARCHAR(64),
  dzzhangh VARCHAR(64),
  dzxm VARCHAR(64),
  xb INT,
  dwmc VARCHAR(128),
  yxmc VARCHAR(128),
  bjmc VARCHAR(128),
  zymc VARCHAR(128),
  dzlx INT,
  bzrq VARCHAR(32),
  dzzt INT,
  gxri VARCHAR(32),
  zy VARCHAR(128)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS v_jyls (
  dzbh VARCHAR(64),
  tsbh INT,
  jcsk DATETIME,
  yhsk DATETIME,
  shsk DATETIME,
  xjrq DATETIME,
  dzlxdm INT,
  gcd INT,
  jyid INT
) DEFAULT CHARSET = utf8mb4;

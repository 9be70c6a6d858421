-- 课表库（mysql4）。启动时执行，可重复执行。
CREATE TABLE IF NOT EXISTS tb_course_scheduling (
  id INT AUTO_INCREMENT PRIMARY KEY,
  push_id VARCHAR(64),
  push_kcbh VARCHAR(64),
  push_kcmc VARCHAR(128),
  push_jxbid VARCHAR(64),
  push_jxbmc VARCHAR(128),
  push_jsgh VARCHAR(64),
  push_jsxm VARCHAR(64),
  push_xn VARCHAR(32),
  push_xq VARCHAR(8),
  push_djz VARCHAR(8),
  push_zj VARCHAR(8),
  push_jc VARCHAR(32),
  push_skdd VARCHAR(128),
  push_jxbzc VARCHAR(255),
  push_course_type VARCHAR(32),
  push_start_time DATETIME,
  push_end_time DATETIME,
  push_campus VARCHAR(64),
  push_building VARCHAR(64),
  push_student_num INT,
  OPERATION_TYPE VARCHAR(16),
  OPERATION_TIME DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tb_course_selection (
  id INT AUTO_INCREMENT PRIMARY KEY,
  push_id VARCHAR(64),
  push_xh VARCHAR(64),
  push_xm VARCHAR(64),
  push_kcbh VARCHAR(64),
  push_kcmc VARCHAR(128),
  push_jxbid VARCHAR(64),
  push_jxbmc VARCHAR(128),
  push_xn VARCHAR(32),
  push_xq VARCHAR(8),
  push_jsgh VARCHAR(64),
  push_jsxm VARCHAR(64),
  OPERATION_TYPE VARCHAR(16),
  OPERATION_TIME DATETIME
) DEFAULT CHARSET = utf8mb4;

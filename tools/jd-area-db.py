#!/usr/bin/env python3
"""Builds src/main/assets/db/jd_area_2.db, the JD area database that db/DbUtilsFactory copies and
db/jd/JDAreaUtils reads (and DbUtilsFactory.testJDDB looks up): a few regions on each of the four levels (province 0, city 1, county 2,
town 3), in the tables and columns of JDAreaBean and its subclasses. Towns are spread over the
jd_area_3_* tables by their parent county code as JDAreaUtils routes them.
Run from the project root: tools/jd-area-db.py (the .db file is committed)."""
import os, sqlite3

# (level, areacode, areaname, parentareacode)
AREAS = [
    (0, 1, '北京', 0), (0, 2, '上海', 0), (0, 15, '浙江', 0),
    (1, 72, '朝阳区', 1), (1, 2800, '海淀区', 1), (1, 2813, '徐汇区', 2), (1, 2812, '黄浦区', 2), (1, 1213, '杭州市', 15),
    (2, 2799, '三环以内', 72), (2, 2810, '管庄', 72), (2, 2848, '中关村', 2800),
    (2, 51976, '城区', 2813), (2, 51978, '外滩', 2812), (2, 1216, '西湖区', 1213), (2, 1160, '上城区', 1213),
    (2, 1885, '余杭区', 1213),
    (3, 52001, '管庄乡', 2810), (3, 52002, '双桥', 2810), (3, 52101, '北山街道', 1216),
    (3, 52102, '西溪街道', 1216), (3, 52201, '湖滨街道', 1160), (3, 52301, '中关村街道', 2848),
    (3, 52401, '龙泉镇', 1885), (3, 52402, '王官屯镇', 1885),
]


def table(level, parent):
    if level < 3:
        return 'jd_area_%d' % level
    if parent <= 1165:
        return 'jd_area_3_1'
    if parent <= 2040:
        return 'jd_area_3_2'
    return 'jd_area_3_3' if parent <= 3123 else 'jd_area_3_4'


path = os.path.join('src', 'main', 'assets', 'db', 'jd_area_2.db')
os.makedirs(os.path.dirname(path), exist_ok=True)
if os.path.exists(path):
    os.remove(path)
db = sqlite3.connect(path)
for name in ['jd_area_0', 'jd_area_1', 'jd_area_2', 'jd_area_3_1', 'jd_area_3_2', 'jd_area_3_3', 'jd_area_3_4']:
    db.execute('CREATE TABLE %s (id INTEGER PRIMARY KEY AUTOINCREMENT, level INTEGER, areacode INTEGER, '
               'areaname TEXT, parentareacode INTEGER)' % name)
for level, code, name, parent in AREAS:
    db.execute('INSERT INTO %s (level, areacode, areaname, parentareacode) VALUES (?, ?, ?, ?)'
               % table(level, parent), (level, code, name, parent))
db.commit()
db.execute('VACUUM')
db.close()

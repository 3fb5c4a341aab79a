package com.baijiayun.liveuibase.widgets.courseware.models;

/** The courseware window's tabs: the class's documents, the teacher's cloud files, the students' homework. */
public enum TabState {
    DocumentFile, CloudFile, HomeworkFile
}

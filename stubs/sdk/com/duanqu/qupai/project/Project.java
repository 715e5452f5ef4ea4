// Stand-in for the Qupai SDK's editing project (closed SDK): a project lives in one directory.
package com.duanqu.qupai.project;

import java.io.File;

public class Project {

    private final File projectDir;

    public Project(File projectDir) {
        this.projectDir = projectDir;
    }

    public File getProjectDir() {
        return projectDir;
    }
}

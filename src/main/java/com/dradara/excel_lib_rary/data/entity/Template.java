/*
 * Holds two lists that a caller reads together: son_kinds with category entries and son_files with
 * file entries, each a nested static bean of boxed fields and plain accessors. Each file entry
 * nests one FilemodulemodelBean carrying the file's own name, cover and oss_file, while the outer
 * entry keeps its own id, status, weight and node numbers. All fields begin null, and the getters
 * return the stored objects themselves rather than copies.
 */
package com.dradara.excel_lib_rary.data.entity;

import java.util.List;

/**
 * 封装模板频道包含的实体内容
 */

public class Template {

    /**
     * Entries carry the same eight fields as Kind but no child list, so they never nest further.
     */
    private List<SonKindsBean> son_kinds;
    /**
     * Either list stays null until set, so callers must check before iterating it.
     */
    private List<SonFilesBean> son_files;

    public List<SonFilesBean> getSon_files() {
        return son_files;
    }

    public List<SonKindsBean> getSon_kinds() {
        return son_kinds;
    }

    public void setSon_files(List<SonFilesBean> son_files) {
        this.son_files = son_files;
    }

    public void setSon_kinds(List<SonKindsBean> son_kinds) {
        this.son_kinds = son_kinds;
    }

    /**
     * Wraps a file record with its own id, status and weight, which are separate values from those
     * in the nested filemodulemodel, and nothing here keeps the two in agreement.
     */
    public static class SonFilesBean {

        private String create_time;
        /**
         * Stays null until setFilemodulemodel is called, so getFilemodulemodel().getName() throws
         * NullPointerException on an entry without it.
         */
        private FilemodulemodelBean filemodulemodel;
        /**
         * first_node and scd_node are boxed Integers, and comparing them with == tests identity
         * outside the Integer cache range of -128 to 127, so use equals instead.
         */
        private Integer first_node;
        private Integer id;
        /**
         * Boxed, so unboxing a null is_free into an int throws NullPointerException.
         */
        private Integer is_free;
        private Integer scd_node;
        private Integer status;
        private Integer weight;
        /**
         * Kept as a String rather than a number, so sorting by it is textual: "9" orders after
         * "10".
         */
        private String viewCountString;

        public String getCreate_time() {
            return create_time;
        }

        public FilemodulemodelBean getFilemodulemodel() {
            return filemodulemodel;
        }

        public Integer getFirst_node() {
            return first_node;
        }

        public Integer getId() {
            return id;
        }

        public Integer getIs_free() {
            return is_free;
        }

        public Integer getScd_node() {
            return scd_node;
        }

        public Integer getStatus() {
            return status;
        }

        public Integer getWeight() {
            return weight;
        }

        public String getViewCountString() {
            return viewCountString;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setFilemodulemodel(FilemodulemodelBean filemodulemodel) {
            this.filemodulemodel = filemodulemodel;
        }

        public void setFirst_node(Integer first_node) {
            this.first_node = first_node;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setIs_free(Integer is_free) {
            this.is_free = is_free;
        }

        public void setScd_node(Integer scd_node) {
            this.scd_node = scd_node;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setViewCountString(String viewCountString) {
            this.viewCountString = viewCountString;
        }

        public void setWeight(Integer weight) {
            this.weight = weight;
        }

        /**
         * The only class in this file holding file_type and oss_file; the outer SonFilesBean has
         * neither field.
         */
        public static class FilemodulemodelBean {

            private String cover;
            private String create_time;
            /**
             * An Integer here, while WpsFileModel stores its fileType as a String.
             */
            private Integer file_type;
            private Integer id;
            private String name;
            private String oss_file;
            private Integer status;
            private Integer weight;

            public String getCover() {
                return cover;
            }

            public String getCreate_time() {
                return create_time;
            }

            public Integer getFile_type() {
                return file_type;
            }

            public Integer getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getOss_file() {
                return oss_file;
            }

            public Integer getStatus() {
                return status;
            }

            public Integer getWeight() {
                return weight;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setFile_type(Integer file_type) {
                this.file_type = file_type;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOss_file(String oss_file) {
                this.oss_file = oss_file;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }

            public void setWeight(Integer weight) {
                this.weight = weight;
            }
        }
    }

    /**
     * Static nested, so it can be created without a Template instance, and no field links it back
     * to the list that holds it.
     */
    public static class SonKindsBean {

        private String cover;
        private String create_time;
        private Integer id;
        private Integer kind_level;
        private Integer kind_type;
        private String name;
        private Integer status;
        private Integer weight;

        public String getCover() {
            return cover;
        }

        public String getCreate_time() {
            return create_time;
        }

        public Integer getId() {
            return id;
        }

        public Integer getKind_level() {
            return kind_level;
        }

        public Integer getKind_type() {
            return kind_type;
        }

        public String getName() {
            return name;
        }

        public Integer getStatus() {
            return status;
        }

        public Integer getWeight() {
            return weight;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setKind_level(Integer kind_level) {
            this.kind_level = kind_level;
        }

        public void setKind_type(Integer kind_type) {
            this.kind_type = kind_type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setWeight(Integer weight) {
            this.weight = weight;
        }
    }
}

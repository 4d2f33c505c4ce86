/*
 * Second Spring Data repository over LayoutEntity, with only the inherited CRUD methods.
 */
package com.ro.lib.outlet.repo;

import com.ro.lib.outlet.entity.LayoutEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TemplateRepository extends JpaRepository<LayoutEntity, Long> {
}

// Stand-in for the host IDE's API: the program structure of Java sources, over JavaParser.
package com.intellij.psi

import com.github.javaparser.ParseProblemException
import com.github.javaparser.StaticJavaParser as P
import com.github.javaparser.ast.*
import com.github.javaparser.ast.body.*
import com.github.javaparser.ast.expr.*
import com.github.javaparser.ast.nodeTypes.*
import com.github.javaparser.ast.type.*
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.search.SearchScope
import com.intellij.util.IncorrectOperationException

private val W = object : DataKey<PsiElement>() {}

/** The one wrapper of a node; a detached copy resolves names in [c], the file it was copied from. */
internal fun psi(n: Node, p: Project, c: PsiFile?): PsiElement = n.findData(W).orElseGet {
  when (n) {
    is AnnotationExpr -> PsiAnnotation(n, p, c)
    is ArrayInitializerExpr -> PsiArrayInitializerMemberValue(n, p, c)
    is Expression -> PsiExpression(n, p, c)
    is TypeDeclaration<*> -> PsiClass(n, p, c)
    is VariableDeclarator, is EnumConstantDeclaration -> PsiField(n, p, c)
    is AnnotationMemberDeclaration -> PsiAnnotationMethod(n, p, c)
    is CallableDeclaration<*> -> PsiMethod(n, p, c)
    is ImportDeclaration -> PsiImportStatement(n, p, c)
    is Name, is ClassOrInterfaceType -> PsiJavaCodeReferenceElement(n, p, c)
    else -> PsiElement(n, p, c)
  }.also { n.setData(W, it) }
}

/** The node's text changed: it, its ancestors (and, if [deep], all below it) print anew. */
internal fun Node.untoken(deep: Boolean) {
  if (deep) walk { it.setTokenRange(null) }
  var n: Node? = this
  while (n != null) n = n.setTokenRange(null).parentNode.orElse(null)
}

open class PsiElement internal constructor(@JvmField internal val node: Node, val project: Project, private val ctx: PsiFile?) :
  UserDataHolderBase() {
  val manager: PsiManager get() = project.getService(PsiManager::class.java)
  /** The whole project and the JDK. */
  val resolveScope: SearchScope get() = SearchScope()
  val containingFile: PsiFile? get() = node.findCompilationUnit().map { wrap(it) as PsiFile }.orElse(ctx)
  /** The source text as written, or the printer's layout once changed or reformatted. */
  val text: String get() = node.tokenRange.map { it.toString() }.orElseGet { node.toString() }
  fun copy(): PsiElement = node.clone().let { c -> c.walk { it.removeData(W) }; psi(c, project, containingFile) }
  /** Host side: removes the element from its parent. */
  fun delete() { val p = node.parentNode.orElse(null); node.remove(); p?.untoken(false) }
  internal fun wrap(n: Node) = psi(n, project, ctx)
  internal val facade get() = JavaPsiFacade.getInstance(project)
  /**
   * A class type keeps its name as written, without type arguments and unqualified, so
   * canonicalText can read List where the platform would give java.util.List<java.lang.String>.
   */
  internal fun type(t: Type): PsiType = when (t) {
    is PrimitiveType, is VoidType -> PsiPrimitiveType(t.asString())
    is ArrayType -> PsiArrayType(type(t.componentType))
    else -> PsiClassType((t as? ClassOrInterfaceType)?.nameWithScope ?: t.asString(), this)
  }
  /**
   * Here an element prints as its source text, and a member (below) as its name; the platform's
   * elements print their kind and name instead.
   */
  override fun toString() = text
}

interface PsiCompiledElement

open class PsiFile internal constructor(n: Node, p: Project, val module: Module?) : PsiElement(n, p, null)

class PsiJavaFile internal constructor(private val cu: CompilationUnit, p: Project, module: Module?) : PsiFile(cu, p, module) {
  val importList get() = PsiImportList(cu.imports.filter { !it.isStatic }.map { wrap(it) as PsiImportStatement }.toTypedArray())
  /** Host side: every class reference written in the file, single-class imports included. */
  val javaCodeReferences: List<PsiJavaCodeReferenceElement>
    get() = cu.findAll(Node::class.java) {
      val p = it.parentNode.orElse(null)
      it is ClassOrInterfaceType && (p as? ClassOrInterfaceType)?.scope?.orElse(null) !== it ||
      it is Name && (p is AnnotationExpr || p is ImportDeclaration && !p.isStatic && !p.isAsterisk)
    }.map { wrap(it) as PsiJavaCodeReferenceElement }
}

class PsiImportList(val importStatements: Array<PsiImportStatement>)

class PsiImportStatement internal constructor(n: ImportDeclaration, p: Project, c: PsiFile?) : PsiElement(n, p, c) {
  val qualifiedName: String = n.nameAsString
  /**
   * Finds classes only, so an on-demand import of a package resolves to null here, where the
   * platform returns the package.
   */
  fun resolve(): PsiClass? = facade.findClass(qualifiedName, resolveScope)
}

class PsiJavaCodeReferenceElement internal constructor(n: Node, p: Project, c: PsiFile?) : PsiElement(n, p, c) {
  private val written get() = (node as? ClassOrInterfaceType)?.nameWithScope ?: node.toString()
  fun resolve(): PsiClass? = facade.resolve(written, this)
  val canonicalText: String get() = resolve()?.qualifiedName ?: written
}

open class PsiAnnotationMemberValue internal constructor(n: Node, p: Project, c: PsiFile?) : PsiElement(n, p, c)

open class PsiExpression internal constructor(n: Node, p: Project, c: PsiFile?) : PsiAnnotationMemberValue(n, p, c)

class PsiArrayInitializerMemberValue internal constructor(n: Node, p: Project, c: PsiFile?) : PsiAnnotationMemberValue(n, p, c) {
  val initializers get() = (node as ArrayInitializerExpr).values.map { wrap(it) as PsiAnnotationMemberValue }.toTypedArray()
}

class PsiNameValuePair(val name: String?, val value: PsiAnnotationMemberValue)

class PsiAnnotationParameterList(val attributes: Array<PsiNameValuePair>)

open class PsiAnnotation internal constructor(n: Node, p: Project, c: PsiFile?) : PsiAnnotationMemberValue(n, p, c) {
  private val ref get() = wrap((node as AnnotationExpr).name) as PsiJavaCodeReferenceElement
  val qualifiedName: String get() = ref.canonicalText
  val parameterList: PsiAnnotationParameterList
    get() = PsiAnnotationParameterList(when (val a = node) {
      is SingleMemberAnnotationExpr -> listOf(PsiNameValuePair(null, wrap(a.memberValue) as PsiAnnotationMemberValue))
      is NormalAnnotationExpr -> a.pairs.map { PsiNameValuePair(it.nameAsString, wrap(it.value) as PsiAnnotationMemberValue) }
      else -> listOf()
    }.toTypedArray())

  /** The value written for the attribute ([name] null is "value"). */
  fun findDeclaredAttributeValue(name: String?) = parameterList.attributes.firstOrNull { (it.name ?: "value") == (name ?: "value") }?.value

  /** The value written, else the default that the annotation type in the project declares. */
  fun findAttributeValue(name: String?) = findDeclaredAttributeValue(name)
    ?: ref.resolve()?.methods?.filterIsInstance<PsiAnnotationMethod>()?.firstOrNull { it.name == (name ?: "value") }?.defaultValue
}

class PsiModifierList internal constructor(private val owner: NodeWithAnnotations<*>, private val e: PsiElement) {
  val annotations get() = owner.annotations.map { e.wrap(it) as PsiAnnotation }.toTypedArray()
  fun findAnnotation(qualifiedName: String) = annotations.firstOrNull { it.qualifiedName == qualifiedName }

  /** Host side: adds an annotation made by the element factory. */
  fun add(annotation: PsiElement): PsiElement = annotation.also { owner.addAnnotation(it.node as AnnotationExpr); (owner as Node).untoken(false) }
}

open class PsiModifierListOwner internal constructor(n: Node, p: Project, c: PsiFile?) : PsiElement(n, p, c) {
  val modifierList get() = (node as? NodeWithAnnotations<*> ?: node.parentNode.orElse(null) as? NodeWithAnnotations<*>)?.let { PsiModifierList(it, this) }
}

open class PsiMember internal constructor(n: Node, p: Project, c: PsiFile?) : PsiModifierListOwner(n, p, c) {
  open val name: String get() = (node as NodeWithSimpleName<*>).nameAsString
  override fun toString() = name
  val containingClass get() = node.findAncestor(TypeDeclaration::class.java).map { wrap(it) as PsiClass }.orElse(null)
}

open class PsiClass internal constructor(n: Node, p: Project, c: PsiFile?) : PsiMember(n, p, c) {
  open val qualifiedName: String? get() = (node as TypeDeclaration<*>).fullyQualifiedName.orElse(null)
  open val isAnnotationType get() = node is AnnotationDeclaration
  val methods get() = (node as TypeDeclaration<*>).members.filter { it is CallableDeclaration<*> || it is AnnotationMemberDeclaration }
    .map { wrap(it) as PsiMethod }.toTypedArray()

  val fields get() = ((node as? EnumDeclaration)?.entries.orEmpty() + (node as TypeDeclaration<*>).fields.flatMap { it.variables })
    .map { wrap(it) as PsiField }.toTypedArray()
  /** The field (or enum constant) named [id]; of a JDK class, its value. */
  internal open fun field(id: String): Any? = fields.firstOrNull { it.name == id }
}

/** A class of the JDK, as the platform class loader finds it. */
internal class JdkClass(private val cls: Class<*>, p: Project) : PsiClass(ClassOrInterfaceDeclaration(), p, null), PsiCompiledElement {
  /**
   * A JDK class here lists no methods or fields, since its node is an empty declaration, unlike
   * the platform's compiled classes, which expose their members.
   */
  override val name: String get() = cls.simpleName
  override val qualifiedName: String get() = cls.canonicalName
  override val isAnnotationType get() = cls.isAnnotation
  override fun field(id: String) = runCatching { cls.getField(id).get(null) }.getOrNull()
}

class PsiField internal constructor(n: Node, p: Project, c: PsiFile?) : PsiMember(n, p, c) {
  val type: PsiType get() = (node as? VariableDeclarator)?.let { type(it.type) } ?: PsiClassType(containingClass.qualifiedName!!, this)
}

open class PsiMethod internal constructor(n: Node, p: Project, c: PsiFile?) : PsiMember(n, p, c) {
  val returnType: PsiType? get() = (node as? NodeWithType<*, *>)?.let { type(it.type) }
  val parameterList get() = PsiParameterList(((node as? CallableDeclaration<*>)?.parameters ?: listOf()).map { PsiParameter(type(it.type)) }.toTypedArray())
}

class PsiAnnotationMethod internal constructor(n: Node, p: Project, c: PsiFile?) : PsiMethod(n, p, c) {
  val defaultValue get() = (node as AnnotationMemberDeclaration).defaultValue.map { wrap(it) as PsiAnnotationMemberValue }.orElse(null)
}

class PsiParameterList(val parameters: Array<PsiParameter>)

class PsiParameter(val type: PsiType)

open class PsiType(val canonicalText: String)

class PsiPrimitiveType(name: String) : PsiType(name) {
  val boxedTypeName get() = "java.lang." + when (canonicalText) { "int" -> "Integer"; "char" -> "Character"; else -> canonicalText.replaceFirstChar { it.uppercaseChar() } }
}

class PsiArrayType(val componentType: PsiType) : PsiType(componentType.canonicalText + "[]")

class PsiClassType internal constructor(name: String, private val context: PsiElement) : PsiType(name) {
  fun resolve(): PsiClass? = context.facade.resolve(canonicalText, context)
}

class PsiManager(val project: Project)

class PsiElementFactory internal constructor(private val project: Project) {
  /** Parses the annotation; its names resolve in the file of [context]. */
  fun createAnnotationFromText(text: String, context: PsiElement?): PsiAnnotation =
    try { psi(P.parseAnnotation(text), project, context?.containingFile) as PsiAnnotation }
    catch (e: ParseProblemException) { throw IncorrectOperationException(e.message, e) }
}

class JavaPsiFacade(private val project: Project) {
  internal val files = ArrayList<PsiJavaFile>()
  /**
   * Caches JDK classes by name; findClass ignores its scope argument and searches every added file
   * and then the JDK, where the platform limits the search to the scope.
   */
  private val jdk = HashMap<String, PsiClass>()
  val elementFactory = PsiElementFactory(project)

  /** A class of the project's files, else of the JDK. */
  fun findClass(qName: String, scope: SearchScope?): PsiClass? = files.firstNotNullOfOrNull { f ->
    f.node.findFirst(TypeDeclaration::class.java) { it.fullyQualifiedName.orElse(null) == qName }.map { f.wrap(it) as PsiClass }.orElse(null)
  } ?: jdk[qName] ?: runCatching { JdkClass(Class.forName(qName, false, ClassLoader.getPlatformClassLoader()), project) }
    .getOrNull()?.also { jdk[qName] = it }

  /** A class name as written in [e]: enclosing classes' members, single-class imports, the package, imports on demand, java.lang. */
  internal fun resolve(name: String, e: PsiElement): PsiClass? {
    val cu = e.containingFile?.node as? CompilationUnit
    val first = name.substringBefore('.')
    val imports = cu?.imports?.filter { !it.isStatic } ?: listOf()
    val pkg = cu?.packageDeclaration?.map { it.nameAsString + "." }?.orElse(null) ?: ""
    // Classes that a name could reach through a supertype's nested members are not tried, unlike
    // the platform's resolution.
    return (generateSequence(e.node) { it.parentNode.orElse(null) }.mapNotNull { (it as? TypeDeclaration<*>)?.fullyQualifiedName?.orElse(null) }
      .map { "$it.$first" }.toList() + imports.filter { !it.isAsterisk && it.name.identifier == first }.map { it.nameAsString } + (pkg + first) +
      imports.filter { it.isAsterisk }.map { it.nameAsString + "." + first } + "java.lang.$first")
      .firstNotNullOfOrNull { findClass(it + name.substring(first.length), null) } ?: findClass(name, null).takeIf { name != first }
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): JavaPsiFacade = project.getService(JavaPsiFacade::class.java)
  }
}

/**
 * createFileFromText ignores fileName and registers each parsed file with the facade, so its
 * classes resolve project-wide; the platform's factory makes a non-physical file that project
 * searches do not see.
 */
class PsiFileFactory(private val project: Project) {
  /** Host side: parses a Java source and adds it to the project, in [module] (or in none). */
  fun createFileFromText(fileName: String, text: String, module: Module?): PsiJavaFile =
    P.parse(text).let { cu -> PsiJavaFile(cu, project, module).also { cu.setData(W, it); JavaPsiFacade.getInstance(project).files.add(it) } }

  companion object {
    @JvmStatic fun getInstance(project: Project): PsiFileFactory = project.getService(PsiFileFactory::class.java)
  }
}
